/*
 * A fixed set of seven filter names; the enum holds no filter parameters.
 */
package org.cyvirix.lib.filter.gpu;

/** The colour filters the filter lists offer. */
public enum GPUFilterType {
    NOFILTER, GRAY, SEPIA, WARM, COOL, VIVID, INVERT
}
