// Stand-in for the content SDK's widget handle: gives access to the fragment that shows it (not the vendor's code).
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
