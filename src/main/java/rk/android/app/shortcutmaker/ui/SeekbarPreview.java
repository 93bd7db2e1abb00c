/*
 * Compound control that wraps a SeekBar with a title, a bracketed progress label and minus and
 * plus buttons, all configured from the SeekbarPreview XML attributes. Each constructor inflates
 * the layout and applies the attributes in initView. Every progress change, whether from the user
 * or from code, refreshes the label and is passed to the SeekProgress listener. The one- and
 * three-argument constructors cast the Context to that listener, so there it must implement
 * SeekProgress; with the two-argument constructor the listener stays null until setListener is
 * called.
 */
package rk.android.app.shortcutmaker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import rk.android.app.shortcutmaker.R;
import rk.android.app.shortcutmaker.views.search.RepeatListener;

public class SeekbarPreview extends RelativeLayout {

    public interface SeekProgress {
        void seekProgressChange(int progress);
    }

    SeekProgress listener = null;

    private final Context mContext;
    private boolean textTitleVisibility;
    /**
     * Suffix shown after the number in the label; setAttrsToView replaces it with the attribute
     * value.
     */
    private String progressUnit="";
    /**
     * Starting value, which resetProgress restores.
     */
    private int defaultProgress=0;

    SeekBar seekBar;
    TextView textTitle,textProgress;
    ImageView imageAdd,imageRemove;
    private AttributeSet attrs;
    private int styleAttr;

    public SeekbarPreview(Context context) {
        super(context);
        this.mContext = context;
        listener = (SeekProgress) mContext;
        initView();
    }

    public SeekbarPreview(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        this.attrs=attrs;
        initView();
    }

    public SeekbarPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.mContext = context;
        this.attrs=attrs;
        this.styleAttr=defStyleAttr;
        listener = (SeekProgress) mContext;
        initView();
    }

    private void initView(){

        // Inflating into this first gives the findViewById calls below something to find, and
        // setAttrsToView then works on those views.
        inflate(mContext, R.layout.ui_seekbar, this);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.SeekbarPreview, styleAttr, 0);

        textTitle = findViewById(R.id.text_title);
        textProgress = findViewById(R.id.text_progress);
        imageAdd = findViewById(R.id.image_add);
        imageRemove = findViewById(R.id.image_remove);
        seekBar = findViewById(R.id.seek_bar);

        setAttrsToView(typedArray);

        typedArray.recycle();
    }

    public void setAttrsToView(TypedArray typedArray){

        textTitleVisibility = typedArray.getBoolean(R.styleable.SeekbarPreview_title_visibility, true);

        if (textTitleVisibility) {
            textTitle.setVisibility(View.VISIBLE);
            textProgress.setVisibility(View.VISIBLE);

            textTitle.setText(typedArray.getString(R.styleable.SeekbarPreview_title));

        } else{
            textTitle.setVisibility(View.GONE);
            textProgress.setVisibility(View.GONE);
        }
        progressUnit=typedArray.getString(R.styleable.SeekbarPreview_set_progress_unit);
        defaultProgress = typedArray.getInteger(R.styleable.SeekbarPreview_set_default_progress, 0);

        // The change listener is registered before the initial setProgress, so that call fills in
        // the label and notifies the listener whenever it changes the value.
        initOnClickListeners();

        seekBar.setMax(typedArray.getInteger(R.styleable.SeekbarPreview_set_max_progress, 0));

        // SeekBar.setMin exists only from API 26; on older releases the minimum stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(typedArray.getInteger(R.styleable.SeekbarPreview_set_min_progress, 0));
        }
        // The range is set first, so the default is not clamped to the old one.
        seekBar.setProgress(defaultProgress);
    }

    private void initOnClickListeners() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // For progress 12 and unit dp the label reads "(12dp)". fromUser is ignored, so
                // programmatic changes notify the listener too.
                textProgress.setText("(");
                textProgress.append(progress + progressUnit);
                textProgress.append(")");

                if(listener!=null)listener.seekProgressChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each repeat steps by one. SeekBar clamps the result to its range, so holding a button at
        // either end has no effect.
        imageRemove.setOnTouchListener(new RepeatListener(400, 100, view -> seekBar.setProgress(seekBar.getProgress() -1)));
        imageAdd.setOnTouchListener(new RepeatListener(400, 100, view -> seekBar.setProgress(seekBar.getProgress() +1)));
    }

    public void setProgress(int progress){
        this.seekBar.setProgress(progress);
    }

    public int getProgress(){
       return seekBar.getProgress();
    }

    public String getProgressUnit(){
       return progressUnit;
    }

    public void resetProgress(){
       seekBar.setProgress(defaultProgress);
    }

    public void setListener(SeekProgress listener){
        this.listener=listener;
    }

}
