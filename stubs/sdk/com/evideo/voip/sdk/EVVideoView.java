// Plain stand-in for the vendor VoIP SDK: no SIP traffic; door stations are simulated in memory.
package com.evideo.voip.sdk;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Where a call's video shows: a dark plain view, shown once the call connects. */
public class EVVideoView extends Fragment {
    private int visibility = View.VISIBLE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.DKGRAY);
        view.setVisibility(visibility);
        return view;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }
}
