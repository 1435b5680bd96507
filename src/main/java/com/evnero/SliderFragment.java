/*
 * One page of a banner pager, built through newInstance so that its position and image URL travel
 * in the fragment arguments. onCreateView loads the URL with Glide, or shows the bundled image at
 * that position in MainActivity.BANNER_IMAGES when the URL is null.
 */
package com.evnero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One banner page: the image at imageUrl, or the bundled banner of its position when there is
 * no URL.
 */
public class SliderFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_IMAGE_URL = "imageUrl";

    /**
     * The values are kept in arguments rather than fields because the fragment manager restores
     * arguments when it recreates the fragment.
     */
    public static SliderFragment newInstance(int position, String imageUrl) {
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.banner_page, container, false);
        ImageView imageView = view.findViewById(R.id.imageView5);
        String imageUrl = getArguments().getString(ARG_IMAGE_URL);
        if (imageUrl != null) {
            Glide.with(this).load(imageUrl).into(imageView);
        } else {
            // With a null URL, position must be a valid index into BANNER_IMAGES.
            imageView.setImageResource(MainActivity.BANNER_IMAGES[getArguments().getInt(ARG_POSITION)]);
        }
        return view;
    }
}
