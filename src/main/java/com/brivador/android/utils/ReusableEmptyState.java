package com.brivador.android.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivador.android.hammerhead.R;

/**
 * Static helpers that fill an empty-state layout. Each call looks its views up again by fixed ids
 * under the given view, so that view must contain them. findViewById returns null otherwise, and
 * the following call throws NullPointerException.
 */
public class ReusableEmptyState {

    /*
    All init methods will hide the action button. If you need it to appear after calling the init methods, call setActionButton.
     */
    /**
     * Sets the colors and image of both image layers and the title and subtitle text based on the given params. Will also hide the action button.
     *
     * @param view
     * @param backgroundColorImageColor
     * @param backgroundImageColor
     * @param backgroundImageSource
     * @param emptyStateTitle
     * @param emptyStateSubtitle
     */

    public static void init(View view, int backgroundColorImageColor, int backgroundImageColor, int backgroundImageSource,int emptyStateTitle, int emptyStateSubtitle){
        ImageView reusableEmptyState_backgroundColorImageView = (ImageView)view.findViewById(R.id.reusableEmptyState_BackgroundColorImageView);
        ImageView reusableEmptyState_backgroundImageView = (ImageView)view.findViewById(R.id.reusableEmptyState_BackgroundImageView);
        TextView reusableEmptyState_titleTextView = (TextView)view.findViewById(R.id.reusableEmptyState_titleTextView);
        TextView reusableEmptyState_subtitleTextView = (TextView)view.findViewById(R.id.reusableEmptyState_subtitleTextView);
        Button reusableEmptyState_actionButton = (Button)view.findViewById(R.id.reusableEmptyState_actionButton);

        // Both color arguments are color resource ids passed to getColor, not ARGB values. A raw
        // color int fails the lookup with Resources.NotFoundException.
        reusableEmptyState_backgroundColorImageView.setColorFilter(view.getResources().getColor(backgroundColorImageColor));
        reusableEmptyState_backgroundImageView.setColorFilter(view.getResources().getColor(backgroundImageColor));
        reusableEmptyState_backgroundImageView.setImageResource(backgroundImageSource);
        reusableEmptyState_titleTextView.setText(emptyStateTitle);
        reusableEmptyState_subtitleTextView.setText(emptyStateSubtitle);
        reusableEmptyState_actionButton.setVisibility(View.GONE);
    }

    /**
     * Sets the colors and image of both image layers and the title and subtitle text based on the given params. Will also hide the action button.
     *
     * @param view
     * @param backgroundColorImageColor
     * @param backgroundImageColor
     * @param backgroundImageSource
     * @param emptyStateTitle
     * @param emptyStateSubtitle
     */

    public static void init(View view, int backgroundColorImageColor, int backgroundImageColor, int backgroundImageSource,String emptyStateTitle, String emptyStateSubtitle){
        // Same as the resource-id overload except for the text arguments. Passing null to setText
        // shows empty text rather than throwing.
        ImageView reusableEmptyState_backgroundColorImageView = (ImageView)view.findViewById(R.id.reusableEmptyState_BackgroundColorImageView);
        ImageView reusableEmptyState_backgroundImageView = (ImageView)view.findViewById(R.id.reusableEmptyState_BackgroundImageView);
        TextView reusableEmptyState_titleTextView = (TextView)view.findViewById(R.id.reusableEmptyState_titleTextView);
        TextView reusableEmptyState_subtitleTextView = (TextView)view.findViewById(R.id.reusableEmptyState_subtitleTextView);
        Button reusableEmptyState_actionButton = (Button)view.findViewById(R.id.reusableEmptyState_actionButton);

        reusableEmptyState_backgroundColorImageView.setColorFilter(view.getResources().getColor(backgroundColorImageColor));
        reusableEmptyState_backgroundImageView.setColorFilter(view.getResources().getColor(backgroundImageColor));
        reusableEmptyState_backgroundImageView.setImageResource(backgroundImageSource);
        reusableEmptyState_titleTextView.setText(emptyStateTitle);
        reusableEmptyState_subtitleTextView.setText(emptyStateSubtitle);
        reusableEmptyState_actionButton.setVisibility(View.GONE);
    }


    /**
     * Sets the sizes (in dp) of the respective background images and the visibility of the background color image
     * @param view
     * @param backgroundImageWidth
     * @param backgrondImageHeight
     * @param backgroundColorImageVisibilty - Visibility of the background color image; its size is only set when it is visible. The background image is always resized.
     */
    private static void setImageProperties(View view, int backgroundImageWidth, int backgrondImageHeight, int backgroundColorImageVisibilty){
        // Private and only called from hideImageWithSpacingForTitles with View.GONE, so the
        // VISIBLE branch below is not reached from this class.
        ImageView reusableEmptyState_backgroundColorImageView = (ImageView)view.findViewById(R.id.reusableEmptyState_BackgroundColorImageView);;
        ImageView reusableEmptyState_backgroundImageView = (ImageView)view.findViewById(R.id.reusableEmptyState_BackgroundImageView);;

        reusableEmptyState_backgroundColorImageView.setVisibility(backgroundColorImageVisibilty);

        if(backgroundColorImageVisibilty == View.VISIBLE) {
            ViewGroup.LayoutParams params = reusableEmptyState_backgroundColorImageView.getLayoutParams();
            // Density comes from the system resources, not the view's. The cast truncates, so at
            // density 2.625 a 15 dp size becomes 39.375 and then 39 px.
            float height = Resources.getSystem().getDisplayMetrics().density;
            // convert DP to Pixel
            params.height = (int) (height * backgrondImageHeight);
            float width = Resources.getSystem().getDisplayMetrics().density;
            params.width = (int) (width * backgroundImageWidth);
            reusableEmptyState_backgroundColorImageView.setLayoutParams(params);
        }

        // Width and height use the same density factor, so the aspect ratio of the dp arguments is
        // kept apart from truncation.
        ViewGroup.LayoutParams params = reusableEmptyState_backgroundImageView.getLayoutParams();
        float height = Resources.getSystem().getDisplayMetrics().density;
                // convert DP to Pixel
        params.height=(int)(height * backgrondImageHeight);
        float width = Resources.getSystem().getDisplayMetrics().density;
        params.width=(int)(width * backgroundImageWidth);
        reusableEmptyState_backgroundImageView.setLayoutParams(params);

    }

    /**
     * Sets the action button's title and click handler and makes it visible.
     * @param view
     * @param actionButtonTitle
     * @param actionButtonClickHandler
     */
    public static void setActionButton(View view, int actionButtonTitle, View.OnClickListener actionButtonClickHandler){
        // Replaces any earlier listener. A null handler leaves the button visible with no click
        // action.
        Button reusableEmptyState_actionButton = (Button)view.findViewById(R.id.reusableEmptyState_actionButton);
        reusableEmptyState_actionButton.setText(actionButtonTitle);
        reusableEmptyState_actionButton.setVisibility(View.VISIBLE);
        reusableEmptyState_actionButton.setOnClickListener(actionButtonClickHandler);
    }

    /**
     * Hides the background color image and sizes the background image to 144dp, leaving spacing for the Title and Subtitle
     * @param view
     */
    public static void hideImageWithSpacingForTitles(View view){
        // Equal width and height give a square 144 dp image, e.g. 432 px at density 3.0.
        setImageProperties(view,144,144, View.GONE);
    }
}
