/*
 * Renders one welcome slide. After inflation it reads the slide number stored in its arguments,
 * then fills the top icon, header, description and bottom image from resources chosen for that
 * number. Numbers 1 to 3 each have their own fixed set, and any other value leaves the layout's
 * defaults. Every view reference is dropped in onDestroyView, and onViewCreated looks them up
 * again when the view is next created.
 */
package com.renrarex.online.banking.bankWelcomeSliders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.BuhlData.MeinBuero2.R;

import app.log.AppLog;

public class WelcomeSliderFragment extends Fragment  {

    ImageView cancelImage, bottomImageView;
    TextView headerView, descriptionView;
    /**
     * Slide number taken from the arguments, starting at 1; it is not the pager index.
     */
    private int position;

    /**
     * The system re-creates the fragment through this constructor; the position then comes from
     * the arguments.
     */
    public WelcomeSliderFragment() {
    }

    /**
     * The position is kept in the fragment's arguments, so that a re-created slide keeps it.
     */
    public WelcomeSliderFragment(int position) {
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banking_welcome_slider, container, false);
    }

    @Override
    public void onDestroyView() {
        cancelImage = null;
        headerView = null;
        descriptionView = null;
        bottomImageView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any failure here, such as a view id absent from the layout, is logged as an error and
        // leaves the slide partly filled.
        try {
            cancelImage = view.findViewById(R.id.img_cancel);
            headerView = view.findViewById(R.id.tv_header);
            descriptionView = view.findViewById(R.id.tv_desc);
            bottomImageView = view.findViewById(R.id.img_bottom_image_view);
            // requireArguments throws when no arguments were set, and the catch below handles it.
            // A missing key reads as 0.
            position = requireArguments().getInt("position");
            // A value of 0, like any number outside 1 to 3, matches no case, and the slide shows
            // the layout's defaults.
            switch (position) {
                case 1:
                    cancelImage.setImageDrawable(getContext().getDrawable(R.drawable.ic_lock));
                    headerView.setText(getResources().getString(R.string.banking_welcome_sliders_1_header));
                    descriptionView.setText(getResources().getString(R.string.banking_welcome_sliders_1_desc));
                    bottomImageView.setImageDrawable(getContext().getDrawable(R.drawable.banking_info_graphs));
                    break;
                case 2:
                    cancelImage.setImageDrawable(getContext().getDrawable(R.drawable.ic_reload));
                    headerView.setText(getResources().getString(R.string.banking_welcome_sliders_2_header));
                    descriptionView.setText(getResources().getString(R.string.banking_welcome_sliders_2_desc));
                    bottomImageView.setImageDrawable(getContext().getDrawable(R.drawable.banking_info_table));
                    break;
                case 3:
                    cancelImage.setImageDrawable(getContext().getDrawable(R.drawable.ic_chart));
                    headerView.setText(getResources().getString(R.string.banking_welcome_sliders_3_header));
                    descriptionView.setText(getResources().getString(R.string.banking_welcome_sliders_3_desc));
                    bottomImageView.setImageDrawable(getContext().getDrawable(R.drawable.banking_graph));
                    break;
            }
        } catch (Exception e) {
            if(AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("WelcomeSliderFragment", "onViewCreated()", e);
            }
        }
    }
}
