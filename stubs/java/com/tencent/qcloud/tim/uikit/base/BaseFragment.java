// Stand-in for the IM UI kit (TUIKit, as forked by this app): its classes are not served; this one is written from the app's calls.
package com.tencent.qcloud.tim.uikit.base;

import android.app.Fragment;

/** Base of the kit's chat screens (the app's chat fragments extend it and are hosted by plain Activities). */
public class BaseFragment extends Fragment {
}
