/*
 * Holds only an empty nested permission class with no constants.
 */
package org.chromium.arc.data_device;

public final class Manifest {
    public static final class permission {
    }
}
