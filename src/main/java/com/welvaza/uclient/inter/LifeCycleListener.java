/*
 * Callbacks that mirror each activity lifecycle step, from creation to destruction.
 */
package com.welvaza.uclient.inter;

public interface LifeCycleListener {

    void onCreate();

    void onStart();

    void onReStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
