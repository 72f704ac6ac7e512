/*
 * Stand-in for the maker's own tree UI library, which cannot be had: a serializable holder that a
 * Result carries; no caller uses a member of it.
 */
package com.telsavo.ui.tree;

import java.io.Serializable;

public class TreeListModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
