/*
 * Base for layout-driven fragments: subclasses name a layout, and the helpers reach the
 * application object, the content view and the user's UUID through the hosting activity, so they
 * need an attached activity.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlabex.bustracker.app.DurhamApplication;

public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    protected DurhamApplication getApp() {
        return (DurhamApplication) getActivity().getApplication();
    }

    protected View getContentView() {
        return getActivity().findViewById(android.R.id.content);
    }

    protected String getUserUuid() {
        return getApp().getUserUuid();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }
}
