package com.ixrirex.zerodistance.activity.inviteFamily;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrirex.zerodistance.R;

/**
 * Page for adding a home through the property office. The office adds it, so the page only tells
 * the user to apply there.
 */
public class MyHouseWYFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_house_wy, null);
    }
}
