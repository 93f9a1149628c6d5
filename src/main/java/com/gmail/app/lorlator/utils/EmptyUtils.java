/*
 * Final class without members; it can be instantiated but offers no behavior.
 */
package com.gmail.app.lorlator.utils;

public final class EmptyUtils {
}
