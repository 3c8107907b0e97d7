/*
 * Fragment base that keeps its activity and root view in public fields for subclasses, applies the
 * skin to the root view and hides loading through DdUtil.
 */
package framework.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torrano.util.DdUtil;
import com.torrano.util.SkinUtil;

public class BaseFragment extends Fragment {
    public Activity mthis;
    public View mviewBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mthis is set only here, so the helpers below get a null activity if they are called
        // before onCreate.
        mthis = getActivity();
    }

    /**
     * Subclasses call this with their inflated view to keep it and skin it.
     */
    public void onCreateViewBase(View view) {
        mviewBase = view;
        SkinUtil.intiSkin(mthis, view);
    }

    public void hideAllLoadingLayout() {
        DdUtil.hideLoading(mthis);
    }

    public void stopLoadingAnim() {
        DdUtil.hideLoading(mthis);
    }
}
