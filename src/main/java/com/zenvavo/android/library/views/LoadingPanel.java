/*
 * Shows one of two states over its area, loading (spinner plus optional text) or error (message
 * plus one button), and is INVISIBLE otherwise. Settings come from a LoadingPanelConfiguration,
 * filled either by the caller or from styled attributes with loadingPanelStyle as the default
 * style. init stores the configuration, inflates the panel, finds the child views, adds the button
 * and applies styles. startLoading, setError and stopLoading switch between states and keep
 * isLoading in step; the error button closes the panel unless a listener is given.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvavo.android.library.R;

/**
 * This component is a layout for loading state, with a progress spinner 
 * or an error message and a cancel(close)/retry button. By default it is
 * {@link View#INVISIBLE}.
 *
 * It can be used with a configuration instance or using styleable attrs.
 * Provide a style or not, its properties will be used as default ones.
 */
public class LoadingPanel extends FrameLayout {

    private TextView textviewError;
    private TextView textviewLoading;
    private TextView button;

    /**
     * Retry listener used only by the one-argument setError and set through setRetryListener.
     */
    private View.OnClickListener legacyListener;

    /**
     * Kept after init because inflateButton and setError read their defaults from it.
     */
    private LoadingPanelConfiguration configuration;

    private ProgressBar viewProgress;

    /**
     * Guarded by the same lock as the state-switching methods. It is true only between
     * startLoading and the next stopLoading or setError.
     */
    private boolean isLoading = false;

    public LoadingPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LoadingPanelConfiguration configuration = new LoadingPanelConfiguration();
        // For resources, 0 means not set, and init checks for 0 before applying a value.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingPanel, defStyle, 0);
        configuration.backgroundRes = array.getResourceId(R.styleable.LoadingPanel_loadingpanelBackgroundRes, 0);
        configuration.buttonTextStyle = array.getResourceId(R.styleable.LoadingPanel_loadingpanelButtonTextStyle, 0);
        configuration.buttonLayoutRes = array.getResourceId(R.styleable.LoadingPanel_loadingpanelButtonLayoutRes, 0);
        configuration.textviewErrorStyle = array.getResourceId(R.styleable.LoadingPanel_loadingpanelErrorTextStyle, 0);
        configuration.textviewLoadingStyle = array.getResourceId(R.styleable.LoadingPanel_loadingpanelLoadingTextStyle, 0);
        configuration.defaultButtonRetryTextRes = array.getResourceId(R.styleable.LoadingPanel_loadingpanelDefaultButtonRetryTextRes, 0);
        configuration.defaultButtonCancelTextRes = array.getResourceId(R.styleable.LoadingPanel_loadingpanelDefaultButtonCancelTextRes, 0);
        configuration.defaultErrorTextRes = array.getResourceId(R.styleable.LoadingPanel_loadingpanelDefaultErrorTextRes, 0);
        // Clicks are swallowed unless the attribute turns this off.
        configuration.catchClicks = array.getBoolean(R.styleable.LoadingPanel_loadingpanelCatchClicks, true);
        // getLayoutDimension also accepts match_parent and wrap_content, which are negative, so
        // they pass the nonzero check in init; 0 keeps the inflated layout's width.
        configuration.width = array.getLayoutDimension(R.styleable.LoadingPanel_loadingpanelWidth, 0);
        array.recycle();
        init(configuration);
    }

    /**
     * The configuration is used as given. setError reads the default text ids with getString, so
     * they must name real resources whenever those defaults are used.
     */
    public LoadingPanel(Context context, LoadingPanelConfiguration configuration) {
        super(context);
        init(configuration);
    }

    public LoadingPanel(Context context, AttributeSet attrs) {
        // Using a theme attribute as the default style lets a theme set every panel attribute at
        // once.
        this(context, attrs, R.attr.loadingPanelStyle);
    }
    
    private void init(LoadingPanelConfiguration configuration) {
	this.configuration = configuration;
	if (configuration.catchClicks) {
	    // An empty listener makes the panel clickable, so taps on it are consumed instead of
	    // reaching views beneath.
	    setOnClickListener(new View.OnClickListener() {
	
            @Override
            public void onClick(View v) { }
	    });
	}

    	// Inflated against this only for layout params, then added by hand, so the width can be
    	// changed first.
    	View view = LayoutInflater.from(getContext()).inflate(R.layout.view_loadingpanel, this, false);
    	if (configuration.width != 0) {
    		view.getLayoutParams().width = configuration.width;
    	}
        addView(view);

        this.textviewError = (TextView) findViewById(R.id.view_loading_error);
        this.viewProgress = (ProgressBar) findViewById(R.id.view_loading_progressbar);
        this.textviewLoading = (TextView) findViewById(R.id.view_loading_text);

        // Starts hidden; only startLoading and setError show it.
        setVisibility(View.INVISIBLE);

        // Must follow addView, because the button container is looked up inside the inflated
        // layout, and it needs the configuration stored at the top of init.
        inflateButton();

        if (configuration.backgroundRes != 0) {
            view.setBackgroundResource(configuration.backgroundRes);
        }

        if (configuration.textviewErrorStyle != 0) {
            textviewError.setTextAppearance(getContext(), configuration.textviewErrorStyle);
        }

        if (configuration.textviewLoadingStyle != 0) {
            textviewLoading.setTextAppearance(getContext(), configuration.textviewLoadingStyle);
        }
    }
    
    private void inflateButton() {
        ViewGroup containerButton = ((ViewGroup) findViewById(R.id.view_loading_container_button));
        if (configuration.buttonLayoutRes != 0) {
            // A custom button layout must have a TextView as its root for this cast.
            this.button = (TextView) LayoutInflater.from(getContext()).inflate(configuration.buttonLayoutRes, containerButton, false);
        } else {
            button = new Button(getContext()); //default is button
        }

        if (configuration.buttonTextStyle != 0) {
            // Applied after either branch, so it styles a custom layout's button as well.
            button.setTextAppearance(getContext(), configuration.buttonTextStyle);
        }

        containerButton.addView(button);
    }

    public void setTextColor(int textColor) {
        textviewError.setTextColor(textColor);
        textviewLoading.setTextColor(textColor);
    }

    public void startLoading() {
        // 0 means no loading text, so the text view is hidden.
        startLoading(0);
    }

    public void setError(Spanned spanned) {
        // Uses the retry listener set earlier. With none, the button gets the cancel text and
        // closes the panel.
        setError(spanned, null, legacyListener);
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        // Affects only later setError calls, not a button already on screen.
        legacyListener = retryListener;
    }

    public void setLoadingText(String text) {
        // Shows the text but leaves the panel's own visibility unchanged.
        textviewLoading.setVisibility(View.VISIBLE);
        textviewLoading.setText(text);
    }

    public void setLoadingText(int textRes) {
        textviewLoading.setVisibility(View.VISIBLE);
        textviewLoading.setText(textRes);
    }

    public void setLoadingText(Spanned text) {
        textviewLoading.setVisibility(View.VISIBLE);
        textviewLoading.setText(text);
    }

    public synchronized void startLoading(int textRes) {
        isLoading = true;
        setVisibility(View.VISIBLE);
        // Hides the error parts left by an earlier setError.
        button.setVisibility(View.GONE);
        textviewError.setVisibility(View.GONE);
        viewProgress.setVisibility(View.VISIBLE);
        if (textRes != 0) {
            textviewLoading.setVisibility(View.VISIBLE);
            textviewLoading.setText(textRes);
        } else {
            textviewLoading.setVisibility(View.GONE);
        }
    }
    
    public synchronized void stopLoading() {
	isLoading = false;
	// Only the panel is hidden; its children keep their visibilities until the next startLoading
	// or setError sets them.
	setVisibility(View.INVISIBLE);
    }

    public synchronized void setError(Spanned message, String text, View.OnClickListener listener) {
        // Label choice: the given text if any; otherwise the cancel text when there is no
        // listener, since the button will close the panel, or else the retry text. For example,
        // setError(msg, null, retry) shows the default retry label.
        if (text == null && listener == null) text = getResources().getString(configuration.defaultButtonCancelTextRes);
        else if (text == null) text = getResources().getString(configuration.defaultButtonRetryTextRes);

        button.setText(text);

        // A null message falls back to the default error string, parsed as HTML.
        Spanned spanned = message == null ? Html.fromHtml(getResources().getString(configuration.defaultErrorTextRes)) : message;

        isLoading = false;
        setVisibility(View.VISIBLE);
        viewProgress.setVisibility(View.GONE);

        button.setVisibility(View.VISIBLE);
        textviewError.setVisibility(View.VISIBLE);
        textviewLoading.setVisibility(View.GONE);

        textviewError.setText(spanned);
        // With no listener the button hides the panel through stopLoading.
        button.setOnClickListener(listener == null ? new DefaultCloseListener() : listener);

        requestLayout();
    }

    public synchronized boolean isLoading() {
	return isLoading;
    }
    
    private class DefaultCloseListener implements View.OnClickListener {
	@Override
        public void onClick(View v) {
	    stopLoading();
	}
	
    }

	/**
	 * Plain settings holder. init skips zero resource fields, width 0 keeps the layout's width,
	 * and a new instance has catchClicks false, unlike the attribute default of true.
	 */
	public static class LoadingPanelConfiguration {
        public int backgroundRes;
        public int textviewErrorStyle;
        public int textviewLoadingStyle;
        public int buttonTextStyle;
        public int buttonLayoutRes;
        public int defaultButtonRetryTextRes;
        public int defaultButtonCancelTextRes;
        public int defaultErrorTextRes;
        public boolean catchClicks;
        public int width;
    }
}
