/*
 * Hooks for attaching and detaching a global layout listener.
 */
package com.welvaza.uclient.inter;

public interface  GlobalLayoutChangedListener {
  void addLayoutListener();
    void removeLayoutListener();
}
