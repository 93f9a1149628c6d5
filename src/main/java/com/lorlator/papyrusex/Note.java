/*
 * Models a notes folder or a note file on disk and carries out its file operations: listing,
 * creating, renaming, moving or copying, deleting, reading and saving. Type 1 is a folder, 2 a
 * plain .txt note and 3 an .aes note whose text after the title line is encrypted, while type 0
 * marks a listed file that is neither. A note's display name maps to its file name through
 * escapeName and back through unescapeName, and its full path is parentPath plus fileName. Saving
 * takes the title and type from the content via getLineBounds and may rename, retype or replace
 * the file; reading reverses the encryption and the host's transforms. Most operations first set
 * statusMessage to a host failure message and clear it only once they succeed, so callers read it
 * after a false or null result.
 */
package com.lorlator.papyrusex;

import com.gmail.app.kallisto.Strings;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Note {
	/**
	 * Characters escapeName turns into %XX codes; '%' itself is doubled before them so that the
	 * percent signs these codes insert are not doubled again.
	 */
	private final static char[] invalidChars = new char[] {'"', '\t', '/', '\\', '*', '?', '<', '>', '|', ':'};
	
	private NoteHost host;
	private boolean verbose;
	private Note parent;
	private String noteName;
	/**
	 * 1 folder, 2 plain .txt note, 3 encrypted .aes note; it stays 0 only when the File
	 * constructor meets an unsupported entry.
	 */
	private int type;
	/**
	 * Folder path ending with a separator, so getFullPath can append fileName to it directly.
	 */
	private String parentPath;
	/**
	 * Escaped on-disk name including the extension; it is unset for a note that has not been saved
	 * yet.
	 */
	private String fileName;
	private Date lastModified;
	/**
	 * Cache for getFormattedDate; lastModified is assigned only in the File constructor, so the
	 * cached text keeps matching it.
	 */
	private String timestamp;
	private String statusMessage;
	/**
	 * Filled by saveScroll from the host's array and handed back unchanged by restoreScroll.
	 */
	private int scrollPosition;
	private int scrollOffset;
	/**
	 * Number of lines found by the last readContent call, which resets it to 0 first.
	 */
	private int lineCount;

	public String getStatusMessage() {
		return statusMessage;
	}
	
	public String getName() {
		return noteName;
	}
	
	/**
	 * Throws for a note with no file name yet, such as an unnamed note before its first save;
	 * folders get a trailing separator so child names can be appended.
	 */
	public String getFullPath() {
		String fullPath;
		if (Strings.isEmpty(parentPath) || Strings.isEmpty(fileName))
			throw new RuntimeException("File path or name is empty: " + parentPath + ", " + fileName);
		
		fullPath = parentPath + fileName;
		if (type == 1)
			return withTrailingSeparator(fullPath);
		return fullPath;
	}
	
	public Note getParent() {
		return parent;
	}
	
	public int getType() {
		return type;
	}
	
	/**
	 * Creates a child note from an existing file or directory.
	 * The {@link #statusMessage} tells why the file was skipped, if it was
	 */
	private Note(NoteHost host, boolean verbose, Note parent, File f) {
		this.host = host;
		this.verbose = verbose;
		if (parent == null)
			throw new IllegalArgumentException("Parent may not be null for a child note");
		this.parent = parent;
		fileName = f.getName();
		parentPath = withTrailingSeparator(f.getParent());
		if (Strings.isEmpty(fileName) || Strings.isEmpty(parentPath))
			statusMessage = "A file skipped, empty name or path: " + fileName + ", " +  parentPath;
		else {
			// Only directories and regular files ending in .txt or .aes, in any letter case, get a
			// type; everything else keeps type 0 and a status message that listChildren uses to
			// skip it.
			if (f.isDirectory())
				type = 1;
			else if (f.isFile()) {
				String lowerCaseFileName = fileName.toLowerCase();
				if (lowerCaseFileName.endsWith(".txt"))
					type = 2;
				else if (lowerCaseFileName.endsWith(".aes"))
					type = 3;
			}
			if (type == 0)
				statusMessage = "A file skipped, invalid type: " + fileName;
			else {
				// The suffix test above guarantees that the four characters deriveNoteName cuts
				// off are the extension.
				deriveNoteName();
				lastModified = new Date(f.lastModified());
			}
		}
	}

	/**
	 * Creates a new child file note that has no name yet
	 */
	public Note(NoteHost host, boolean verbose, Note parent) {
		this.host = host;
		this.verbose = verbose;
		// noteName and fileName stay unset until saveContent derives them from the first line, so
		// getFullPath throws until then.
		type = 2;
		if (parent == null)
			throw new IllegalArgumentException("Parent may not be null for a new note");
		this.parent = parent;
		// A folder parent's full path ends with a separator, which parentPath needs.
		parentPath = parent.getFullPath();
	}
	
	public Note(NoteHost host, boolean verbose, String fullPath) {
		this.host = host;
		this.verbose = verbose;
		// Builds a root folder note with no parent; the folder is neither created nor checked
		// here.
		type = 1;
		if (Strings.isEmpty(fullPath))
			throw new IllegalArgumentException("Full absolute path may not be empty");
		File f = new File(fullPath);
		parentPath = withTrailingSeparator(f.getParent());
		fileName = f.getName();
		// The folder's on-disk name is unescaped, so a folder named a%2fb shows as a/b.
		deriveNoteName();
	}

	public Note(NoteHost host, boolean verbose, Note parent, String name) {
		this.host = host;
		this.verbose = verbose;
		type = 1;
		if (parent == null || Strings.isEmpty(name))
			throw new IllegalArgumentException("Parent and note name may not be empty");
		this.parent = parent;
		parentPath = parent.getFullPath();
		noteName = name;
		// Only the name and path are set; makeDirectory creates the folder on disk.
		buildFileName();
	}

	/**
	 * Example on Unix: "/notes" becomes "/notes/", while "/notes/" is returned as is.
	 */
	public static String withTrailingSeparator(String dirName) {
		if (Strings.isEmpty(dirName))
			return dirName;
		if (!dirName.endsWith(File.separator))
			return dirName + File.separator;
		return dirName;
	}
	
	private static boolean isSameDay(Date d1, Date d2) {
		// Compares calendar fields in the default time zone and ignores the time of day.
		return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate();
	}
	
	public String getDisplayDate() {
		if (lastModified == null)
			throw new RuntimeException("Date is null for: " + getFullPath());
		Date now = new Date();
		String displayDate;
		// Today and yesterday are shown as host messages 0 and 1; yesterday is found by stepping
		// back exactly 24 hours from now, and older dates use the host's day format.
		if (isSameDay(now, lastModified))
			displayDate = host.getMessage(0);
		else if (isSameDay(new Date(now.getTime() - 24 * 60 * 60 * 1000), lastModified))
			displayDate = host.getMessage(1);
		else {
			displayDate = host.formatDay(lastModified);
		}
		String formattedTime = host.formatTime(lastModified);
		// The time part is appended only when the host formats one.
		if (!Strings.isEmpty(formattedTime)) 
			displayDate += " " + formattedTime;
		return displayDate;
	}
	
	/** Full date and time, formatted once and cached */
	public String getFormattedDate() {
		if (lastModified == null)
			throw new RuntimeException("Date is null for: " + getFullPath());
		if (!Strings.isEmpty(timestamp)) 
			return timestamp;
		// Uses a 24-hour clock in the default time zone.
		timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastModified);
		return timestamp;
	}

	/** Doubles '%' and replaces chars not allowed in file names with %XX hex codes */
	private static String escapeName(String name) {
		// Empty input gives an empty name rather than null.
		if (Strings.isEmpty(name))
			return "";
		// Percent signs are doubled before the loop so the %XX codes it inserts stay single, which
		// keeps unescapeName unambiguous; example: "a/b%" becomes "a%2fb%%".
		String escapedName = name.replace("%", "%%");
		for (char c : invalidChars) {
			// All listed characters are below 0x80, so hex has one or two digits; tab (9) is
			// padded to "09", giving %09, while '/' gives %2f.
			String hex = Integer.toHexString(c);
			if (hex.length() < 2)
				hex = "0" + hex;
			escapedName = escapedName.replace(Character.toString(c), "%" + hex);
		}
		return escapedName;
	}

	private static String unescapeName(String fileName) {
		if (Strings.isEmpty(fileName))
			return "";
		String unescapedName = "";
		// Consumes fileName from the left: each pass copies the text before the next '%' and then
		// decodes one escape.
		while (true) {
			int percent = fileName.indexOf('%');
			if (percent == -1)
				return unescapedName + fileName;
			unescapedName += fileName.substring(0, percent);
			// "%%" becomes a single '%'.
			if (percent < fileName.length() - 1 && fileName.substring(percent + 1, percent + 2).equals("%")) {
				unescapedName += "%";
				fileName = fileName.substring(percent + 2);
				continue;
			}
			// With at least two characters after '%' they are read as hex, so "a%2fb%%" decodes to
			// "a/b%".
			if (percent < fileName.length() - 2) {
				String hex = fileName.substring(percent + 1, percent + 3);
				fileName = fileName.substring(percent + 3);
				try {
					int code = Integer.parseInt(hex, 16);
					unescapedName += (char) code;
					continue;
				}
				catch (Exception ex) {}
				// Two characters that are not valid hex are kept literally, together with their
				// '%'.
				unescapedName += "%" + hex;
				continue;
			}
			// A '%' followed by fewer than two characters, as in "ab%" or "ab%x", is kept as is.
			unescapedName += fileName.substring(percent, fileName.length());
			return unescapedName;
		}
	}
	
	private void deriveNoteName() {
		if (Strings.isEmpty(fileName))
			throw new RuntimeException("File name may not be changed to empty string");
		String name = fileName;
		// The extension is cut by length, relying on fileName already ending with the type's
		// extension.
		if (type == 2)
			name = name.substring(0, name.length() - ".txt".length()); 
		else if (type == 3)
			name = name.substring(0, name.length() - ".aes".length());
		noteName = unescapeName(name);
	}
	
	private void buildFileName() {
		fileName = toFileName(noteName, type);
	}
	
	/**
	 * Example: name "a/b" with type 2 gives "a%2fb.txt"; a folder (type 1) gets no extension.
	 */
	private String toFileName(String name, int noteType) {
		String fileName = escapeName(name);
		if (noteType == 2)
			fileName += ".txt";
		else if (noteType == 3)
			fileName += ".aes";
		return fileName;
	}
	
	/** Replaces the extension to match the type, only if a name is not empty */
	private String ensureExtension(String fullPath, int noteType) {
		if (!Strings.isEmpty(fullPath) && (noteType == 2 && !fullPath.endsWith(".txt") ||
				noteType == 3 && !fullPath.endsWith(".aes"))) {
			// Example: "/n/a.txt" with type 3 becomes "/n/a.aes"; a path without a dot just gets
			// the extension appended.
			int lastDot = fullPath.lastIndexOf(".");
			if (lastDot > -1)
				fullPath = fullPath.substring(0, lastDot);
			fullPath = fullPath + (noteType == 2 ? ".txt" : ".aes");
		}
		return fullPath;
	}
	
	/**
	 * @return 0 if accessible, 1 if the parent folder is invalid, 2 if it doesn't exist yet, 3 if it is not accessible
	 */
	public int validateLocation() {
		String fullPath = getFullPath();
		// Each stage sets the code and message it fails with before running its checks, so an
		// exception returns the code of the last stage reached.
		int result = 1;
		statusMessage = host.getMessage(2);
		File f = null;
		try {
			f = new File(fullPath);
			File parent = f.getParentFile();
			if (parent == null || !parent.exists() || !parent.isDirectory())
				return 1;
			result = 3;
			statusMessage = host.getMessage(3);
			// Fails when the parent can't be read, when the folder is missing and the parent isn't
			// writable, or when the path is a file rather than a folder.
			if (!parent.canRead() || !f.exists() && !parent.canWrite() || f.exists() && !f.isDirectory())
				return result;
			// Code 2 leaves message 3 in statusMessage; only code 0 clears it.
			if (!f.exists())
				return 2;
			if (!f.canRead() || !f.canWrite())
				return result;
			result = 0;
			statusMessage = "";
		}
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
		}
		return result;
	}
	
	public boolean makeDirectory() {
		if (type != 1)
			throw new RuntimeException("Cannot make a directory for a file note");
		String fullPath = getFullPath();
		boolean ok = false;
		statusMessage = host.getMessage(4); 
		try {
			File f = new File(fullPath);
			if (!f.exists()) {
				// mkdir creates only the last level, so the parent folder must already exist.
				ok = f.mkdir();
				if (ok)
					statusMessage = "";
			}
			else
				statusMessage = host.getMessage(5);
		}
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
		}
		return ok;
	}
	
	public boolean rename(String newNoteName) {
		boolean ok = false;
		if (Strings.isEmpty(newNoteName))
			statusMessage = host.getMessage(6);
		else {
			String oldPath = getFullPath();
			// The new name keeps the note's type and folder, so only the escaped file name
			// changes.
			String newPath = parentPath + toFileName(newNoteName, type);
			statusMessage = host.getMessage(4); 
			try {
				File f = new File(newPath);
				// An existing entry is never overwritten; message 5 reports the clash.
				if (f.exists())
					statusMessage = host.getMessage(5);
				else {
					File oldFile = new File(oldPath);
					ok = oldFile.renameTo(f);
					if (ok) {
						statusMessage = "";
						// Fields change only after the rename on disk succeeded, so a failure
						// leaves the note pointing at its old file.
						noteName = newNoteName;
						buildFileName();
					}
				}
			}
			catch (Exception ex) {
				if (verbose)
					ex.printStackTrace();
			}
		}
		return ok;
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1; both streams are closed even when a read or
	 * write throws, and the exception still propagates.
	 */
	private void copyFile(File source, File dest) throws IOException {
	    InputStream is = new FileInputStream(source);
	    OutputStream os = null;
	    try {
	        os = new FileOutputStream(dest);
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = is.read(buffer)) > 0) {
	            os.write(buffer, 0, length);
	        }
	    } finally {
	        is.close();
	        if (os != null)
	            os.close();
	    }
	}
	
	/** Finds a name not used yet in a given folder by appending an increasing number to this note's name */
	private String findFreeName(String newParent) {
		String newName;
		int nameNumber = -1;
		while (true) {
			newName = noteName;
			if (++nameNumber > 0)
				newName += " (" + host.getMessage(16) + " " + nameNumber + ")";
			File f = new File(newParent + toFileName(newName, type));
			if (!f.exists())
				return newName;
		}
	}
	
	/**
	 * With keepName the file is moved under the same name; otherwise it is copied under a free
	 * numbered name and the original stays. Either way this object then refers to the new file,
	 * and newParent is joined to the file name directly, so it must end with a separator.
	 */
	public boolean transferTo(String newParent, boolean keepName) {
		String oldPath = getFullPath();
		String newName;
		if (keepName) {
			newName = noteName;
		}
		else {
			newName = findFreeName(newParent);			
		}
		String newPath = newParent + toFileName(newName, type);
		boolean ok = false;
		statusMessage = host.getMessage(4); 
		try {
			File f = new File(newPath);
			// A move that keeps the name refuses to overwrite an existing file and reports message
			// 5.
			if (f.exists()) 
				statusMessage = host.getMessage(5);
			else {
				File oldFile = new File(oldPath);
				if (keepName) {
					ok = oldFile.renameTo(f);
				}
				else {
					//Copies instead of moving
					copyFile(oldFile, f);
					ok = true;
				}
				if (ok) {
					statusMessage = "";
					noteName = newName;
					buildFileName();
					parentPath = withTrailingSeparator(newParent);
					// The new parent is built as a root folder note from the path, with no parent
					// of its own.
					parent = new Note(host, verbose, newParent);
				}
			}
		}
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
		}
		return ok;
	}
	
	/** Deletes a file or an empty folder */
	public boolean delete() {
		// A note that was never saved has no file, so there is nothing to delete and it counts as
		// done.
		if (Strings.isEmpty(fileName))
			return true;
		String fullPath = getFullPath();
		statusMessage = host.getMessage(4);
		boolean ok = false;
		try {
			File f = new File(fullPath);
			if (f.isDirectory()) {
				File[] fileList = f.listFiles();
				// Folders are deleted only when empty; a non-empty one sets message 7 and is left
				// in place.
				if (fileList == null || fileList.length == 0)
					ok = f.delete();
				else
					statusMessage = host.getMessage(7);
			}
			else
				ok = f.delete();
			if (ok)
				statusMessage = "";
		}
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
		}
		return ok;
	}
	
	/**
	 * Lists child notes of this folder, skipping files that are not notes
	 * @param recursive also lists the children of child folders
	 */
	public List<Note> listChildren(boolean recursive) {
		if (type != 1)
			throw new RuntimeException("List of childs can be obtained for directories only");
		List<Note> notes = new ArrayList<Note>();
		String fullParentPath = getFullPath();
		statusMessage = "";
		try {
			File[] files = new File(fullParentPath).listFiles();
			if (files != null) {
				for (File f : files) {
					// The File constructor decides the type; entries it flags in their status
					// message are skipped and, when verbose, logged.
					Note note = new Note(host, verbose, this, f);
					if (Strings.isEmpty(note.getStatusMessage())) {
						notes.add(note);
						if (recursive && note.getType() == 1) {
							// Depth-first: each folder is added right before its own descendants.
							List<Note> children = note.listChildren(recursive);
							// Only the first non-empty status from a child folder's listing is
							// kept in this note's status.
							if (Strings.isEmpty(statusMessage))
								statusMessage = note.getStatusMessage();
							notes.addAll(children);
						}
					}
					else if (verbose)
						host.logMessage(1, "PENoteInfo", note.getStatusMessage());
				}
			}
		}
		catch (Exception ex) {
			// Notes collected before the failure are still returned.
			statusMessage = host.getMessage(4);
			if (verbose)
				ex.printStackTrace();
		}
		return notes;
	}
	
	/**
	 * @param password to decrypt an encrypted note with
	 * @return note plain content or null if failed
	 */
	public String readContent(String password) {
		String result = null;
		lineCount = 0;
		if (type != 2 && type != 3)
			throw new RuntimeException("Content can be read for files only");
		// An encrypted note needs a password; without one the result is null with message 8.
		if (type == 3 && Strings.isEmpty(password))
			statusMessage = host.getMessage(8);
		else {
			String fullPath = getFullPath();
			StringBuilder content = new StringBuilder();
	        BufferedReader reader = null;
			statusMessage = host.getMessage(9);
	        try {
	            // FileReader decodes with the platform default charset.
	            reader = new BufferedReader(new FileReader(fullPath), 1024);
	            String line;
	            boolean isFirstLine = true;
	            // readLine drops line terminators, so lines are rejoined with "\n" only between
	            // them: "a\r\nb\n" reads as "a\nb" with lineCount 2.
	            while ((line = reader.readLine()) != null) {
					if (isFirstLine) {
						// A leading byte order mark U+FEFF is removed so it does not become part
						// of the title.
						if (line.startsWith("\uFEFF"))
							line = line.substring(1);			            	
					}
					else
						content.append("\n");
	            	content.append(line);
	            	lineCount++;
	            	isFirstLine = false;
	            }
	            statusMessage = "";
	        } 
	        catch (Exception ex) {
	        	if (verbose)
	        		ex.printStackTrace();
	        	content = null;
	        }
	        finally {
	            try {
	                if (reader != null) 
	                   reader.close();
	            } 
	            catch (Exception ex) {
	            	if (verbose)
	            		ex.printStackTrace();
	            	// A failed close also discards the content, making the result null.
	            	content = null;
	            }
	        }
	        if (content != null)
	        	result = content.toString();
			if (!Strings.isEmpty(result)) { //Empty content is neither decrypted nor finished
				if (type == 3)
					result = cryptContent(result, password, false);
				result = host.finishContent(result);
			}
		} 
		return result;
	}
	
	/**
	 * Finds the first non-empty line: start skips leading "\n" characters, end is the index of
	 * that line's "\n" or the content length, next is where the rest begins and contentEnd is the
	 * content length only when something follows. Example: "\n\nTitle\nbody" gives start 2, end 7,
	 * hasMore true, next 8, contentEnd 12; "Title\n" gives end 5 and contentEnd -1; "\n\n" leaves
	 * end at -1.
	 */
	private LineBounds getLineBounds(String content) {
		LineBounds bounds = new LineBounds(this);
		if (!Strings.isEmpty(content)) {
			while (true) {
				int pos = content.indexOf("\n", bounds.start);
				// A newline at start marks an empty line and moves start past it; only a later
				// newline ends a real line.
				if (pos > bounds.start) {
					bounds.end = pos;
					if (pos != content.length() - 1) 
						bounds.hasMore = true;
					break;
				}
				else if (pos != -1)
					bounds.start = pos + 1;
				else {
					if (bounds.start != content.length())
						bounds.end = content.length();
					break;
				}
			}
			if (bounds.end != -1) {
				bounds.next = bounds.end + 1;
				if (bounds.next < content.length())
					bounds.contentEnd = content.length();
			}
		}
		return bounds;
	}
	
	/** 
	 * @param deriveName saves title from the first line if not empty or doesn't change otherwise
	 * @param addEllipsis appends an ellipsis to a name taken from the first line when more content follows
	 * */
	public boolean saveContent(String content, String password, boolean deriveName, boolean addEllipsis) {
		if (type != 2 && type != 3)
			throw new RuntimeException("Content can be saved for files only and a password must match type");
		boolean result = false;
		statusMessage = "";
		String newName = "";
		content = host.normalizeContent(content);
		// The first non-empty line becomes the candidate title; with addEllipsis a U+2026 ellipsis
		// marks that more text follows it, even when that text is only blank lines.
		LineBounds nameBounds = getLineBounds(content);
		if (nameBounds.end != -1) {
			newName = content.substring(nameBounds.start, nameBounds.end);
			if (addEllipsis && nameBounds.hasMore)
				newName += "\u2026";
		}
		// A password yields an encrypted note only when text follows the title line, since only
		// that text is encrypted; a title-only note is saved as plain .txt.
		int newType = (!Strings.isEmpty(password) && nameBounds.contentEnd != -1 ? 3 : 2);
		
		// An unsaved note with no title has nothing to save and counts as saved without a file
		// being created.
		if (Strings.isEmpty(newName) && Strings.isEmpty(noteName))
			return true;
		String oldPath = Strings.isEmpty(noteName) ? "" : getFullPath();
		// By default the file keeps its path and only its extension follows the new type, e.g.
		// a.txt becomes a.aes when a password is added.
		String newPath = ensureExtension(oldPath, newType);
		// A new note always takes its file name from the title; an existing one does so only when
		// deriveName is set and a title exists.
		if (Strings.isEmpty(oldPath) || deriveName && !Strings.isEmpty(newName)) {
			String newFileName = toFileName(newName, newType); 
			// The 255 limit applies to the encoded name including its extension, using the default
			// charset.
			if (newFileName.getBytes().length > 255) { //Counted in bytes, as chars can be multibyte
				statusMessage = host.getMessage(10);
				return false;
			}
			newPath = parentPath + newFileName;
		}
		BufferedWriter writer = null;
		// The host's prepareContent output is what gets encrypted and written; the title and file
		// name were already taken from the normalized text.
		content = host.prepareContent(content);
		if (newType == 3) {
			// cryptContent keeps the title line readable and replaces the rest with the encrypted
			// text.
			content = cryptContent(content, password, true);
			if (Strings.isEmpty(content)) {
				if (verbose)
					host.logMessage(2, "PENoteInfo", "Failed to encrypt the note content on save");
				return false;
			}
		}
		statusMessage = host.getMessage(11);
		try {
			File f = new File(newPath);
			// An existing file blocks the write only when it would be a different file: for a new
			// note, or for a derived name that changed the path.
			if ((Strings.isEmpty(oldPath) || deriveName && !newPath.equals(oldPath)) && f.exists()) {
				statusMessage = host.getMessage(12);
				return false;
			}						
	        try {
	            // Append false replaces the whole file; FileWriter uses the default charset.
	            writer = new BufferedWriter(new FileWriter(f, false), 1024);
	            writer.write(content);
	        }
	        finally {
	            if (writer != null)
	                writer.close();
	        }     
	        // The old file is removed only after the new one was written, whenever the name or
	        // extension changed; a failed delete makes the save report false.
	        if (!newPath.equals(oldPath) && !Strings.isEmpty(oldPath)) {
	        	File oldFile = new File(oldPath);
	        	if (!oldFile.delete())
	        		throw new RuntimeException("Failed to delete old note file");
	        }
			statusMessage = "";
			type = newType;
			// The in-memory name fields follow the same rule as the path choice above, so they
			// match the file just written.
			if (Strings.isEmpty(oldPath) || deriveName && !Strings.isEmpty(newName)) {
				noteName = newName;
				buildFileName();
			}
			else
				fileName = ensureExtension(fileName, type);
			result = true;
		} 
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
			result = false;
		}
        if (result) 
        	setModifiedNow(parent.getFullPath()); 
		return result;
	}
	
	/**
	 * Encrypts or decrypts the part of a note after its first line, the first line is kept as is
	 * @param content full note content, not empty
	 * @param password
	 * @param encrypt true if plaintext is to be encrypted
	 * @return processed content or null if failed
	 */
	private String cryptContent(String content, String password, boolean encrypt) {
		if (Strings.isEmpty(content))
			throw new IllegalArgumentException("Content must not be empty to be processed by cryptContent()");
		if (Strings.isEmpty(password)) {
			statusMessage = host.getMessage(8);
			return null;
		}
		content = host.normalizeContent(content);
		// The body is everything after the title line; an empty body gives message 13 and null.
		LineBounds bounds = getLineBounds(content);
		String line = "";
		if (bounds.contentEnd != -1)
			line = content.substring(bounds.next, bounds.contentEnd);
		if (!encrypt) { 
			int pos = line.indexOf("\n"); //only the first line after the name is taken as ciphered text
			if (pos != -1)
				line = line.substring(0, pos);
		}
		if (Strings.isEmpty(line)) { 
			statusMessage = host.getMessage(13);
			return null;
		}
		String cryptoText;
		statusMessage = host.getMessage(encrypt ? 14 : 15);
		try {
			if (encrypt)
				cryptoText = Crypto.encrypt(password, line);
			else 
				cryptoText = Crypto.decrypt(password, line);
		}
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
			return null;
		}
		if (Strings.isEmpty(cryptoText))
			return null;
		// Leading blank lines and the title are kept; example: "Title\nline1\nline2" encrypts to
		// "Title\n" followed by what Crypto.encrypt returns for "line1\nline2".
		return content.substring(0, bounds.end) + "\n" + cryptoText;
	}
	
	/** Encrypts a plain text note or decrypts an encrypted one and saves it */
	public boolean cryptFile(String password, boolean encrypt, boolean deriveName, boolean addEllipsis) {
		boolean ok = false;
		// The direction must match the current type: encrypt turns .txt into .aes and decrypt does
		// the reverse.
		if (encrypt && type != 2)
			throw new RuntimeException("Only plain text notes can be encrypted");
		else if (!encrypt && type != 3)
			throw new RuntimeException("Only encrypted notes can be decrypted");
		if (Strings.isEmpty(password)) {
			statusMessage = host.getMessage(8);
			return ok;
		}
		// readContent decrypts an .aes note with this password, so plainContent is the full
		// readable text in both directions.
		String plainContent = readContent(password);
		if (Strings.isEmpty(plainContent)) {
			if (verbose)
				host.logMessage(2, "PENoteInfo", "Failed to load a note to be processed by cryptFile()");
		}
		else {
			LineBounds bounds = getLineBounds(plainContent);
			// A note with only a title has no body to encrypt or decrypt (message 13).
			if (bounds.contentEnd == -1) {
				statusMessage = host.getMessage(13);
				return ok;
			}
			// saveContent picks the type from the password: a non-empty one writes .aes, the empty
			// one writes .txt, and in both cases the file with the old extension is removed.
			String savePassword = "";
			if (encrypt)
				savePassword = password;
			if (!saveContent(plainContent, savePassword, deriveName, addEllipsis)) {
				if (verbose)
					host.logMessage(2, "PENoteInfo", "Failed to save a note processed by cryptFile()");
			}
			else
				ok = true;
		}
		return ok;
	}
	
	private boolean setModifiedNow(String fullPath) {
		boolean ok = false;
		try {
			File f = new File(fullPath);
			// Returns false when the time can't be set; exceptions are only printed when verbose.
			ok = f.setLastModified(System.currentTimeMillis());
		}
		catch (Exception ex) {
			if (verbose)
				ex.printStackTrace();
		}
		return ok;
	}
	
	public void saveScroll(Object view) {
		// getScroll must return at least two values, the position first and then the offset.
		int[] scroll = host.getScroll(view);
		scrollPosition = scroll[0];
		scrollOffset = scroll[1];
	}
	
	public void restoreScroll(Object view) {
		host.setScroll(view, scrollPosition, scrollOffset);
	}
	
}
