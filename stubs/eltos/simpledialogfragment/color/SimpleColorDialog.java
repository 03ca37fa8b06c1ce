// Stand-in for SimpleDialogFragments (eltos.simpledialogfragment.color.SimpleColorDialog): a grid
// of the colours in an array resource, optionally a typed custom colour; returns it under COLOR.
package eltos.simpledialogfragment.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import eltos.simpledialogfragment.SimpleDialog;

/**
 * Tapping a swatch selects its colour; with allowCustom(true) a field below the grid takes a
 * colour as "#RRGGBB" or "#AARRGGBB" (it shows the current selection). OK returns the selected
 * colour under {@link #COLOR}; OK is enabled only while a colour is selected.
 */
public class SimpleColorDialog extends SimpleDialog<SimpleColorDialog> {

    /** Result key of the chosen colour (an int). */
    public static final String COLOR = "SimpleColorDialog.color";

    private static final String KEY_COLORS = "SimpleColorDialog.colors";
    private static final String KEY_PRESET = "SimpleColorDialog.preset";
    private static final String KEY_CUSTOM = "SimpleColorDialog.custom";
    private static final String KEY_OUTLINE = "SimpleColorDialog.outline";
    private static final String STATE_SELECTED = "SimpleColorDialog.selected";

    private int[] colors = new int[0];
    /** The selected colour, null while none is. */
    @Nullable
    private Integer selected;
    @Nullable
    private EditText customInput;
    @Nullable
    private BaseAdapter adapter;
    private boolean updatingInput;

    public static SimpleColorDialog build() {
        return new SimpleColorDialog();
    }

    /** Reads the colours of an array resource (colour values or references to colours). */
    public SimpleColorDialog colors(@NonNull Context context, @ArrayRes int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        try {
            int[] read = new int[array.length()];
            for (int i = 0; i < read.length; i++) {
                read[i] = array.getColor(i, Color.TRANSPARENT);
            }
            getArgs().putIntArray(KEY_COLORS, read);
        } finally {
            array.recycle();
        }
        return this;
    }

    public SimpleColorDialog colorPreset(@ColorInt int color) {
        getArgs().putInt(KEY_PRESET, color);
        return this;
    }

    public SimpleColorDialog allowCustom(boolean allow) {
        getArgs().putBoolean(KEY_CUSTOM, allow);
        return this;
    }

    /** Draws a ring of this colour round every swatch, so light colours show on light themes. */
    public SimpleColorDialog showOutline(@ColorInt int color) {
        getArgs().putInt(KEY_OUTLINE, color);
        return this;
    }

    @Override
    protected void onBuild(@NonNull AlertDialog.Builder builder, @Nullable Bundle savedInstanceState) {
        Context context = builder.getContext();
        Bundle args = getArgs();
        int[] stored = args.getIntArray(KEY_COLORS);
        colors = stored != null ? stored : new int[0];
        if (savedInstanceState != null) {
            selected = savedInstanceState.containsKey(STATE_SELECTED)
                    ? savedInstanceState.getInt(STATE_SELECTED) : null;
        } else if (args.containsKey(KEY_PRESET)) {
            int preset = args.getInt(KEY_PRESET);
            selected = args.getBoolean(KEY_CUSTOM) || indexOf(preset) >= 0 ? preset : null;
        }

        int pad = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);

        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(dp(context, 48));
        grid.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        grid.setVerticalSpacing(dp(context, 4));
        int outline = args.getInt(KEY_OUTLINE, Color.TRANSPARENT);
        adapter = new SwatchAdapter(outline);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> select(colors[position]));
        content.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // With allowCustom(true), this stub adds a hex text field under the grid. The library
        // instead adds an extra tile that opens a colour wheel dialog for picking the custom
        // colour.
        if (args.getBoolean(KEY_CUSTOM)) {
            EditText input = new EditText(context);
            input.setSingleLine(true);
            input.setHint("#RRGGBB");
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!updatingInput) {
                        selected = parseColor(s.toString());
                        adapter.notifyDataSetChanged();
                        updatePositiveButton();
                    }
                }
            });
            customInput = input;
            showInInput(selected);
            content.addView(input, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        builder.setView(content);
    }

    private void select(int color) {
        selected = color;
        showInInput(color);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updatePositiveButton();
    }

    private void showInInput(@Nullable Integer color) {
        if (customInput == null) {
            return;
        }
        updatingInput = true;
        customInput.setText(color == null ? "" : Color.alpha(color) == 0xFF
                ? String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF)
                : String.format(Locale.ROOT, "#%08X", color));
        updatingInput = false;
    }

    /** "#RRGGBB", "#AARRGGBB" or the same without "#"; null when it is no colour. */
    @Nullable
    private static Integer parseColor(String text) {
        String s = text.trim();
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        if (s.length() != 7 && s.length() != 9) {
            return null;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private int indexOf(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected boolean isResultValid() {
        return selected != null;
    }

    @NonNull
    @Override
    protected Bundle getResultExtras() {
        Bundle extras = new Bundle();
        if (selected != null) {
            extras.putInt(COLOR, selected);
        }
        return extras;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selected != null) {
            outState.putInt(STATE_SELECTED, selected);
        }
    }

    private static int dp(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    private final class SwatchAdapter extends BaseAdapter {
        private final int outline;

        SwatchAdapter(int outline) {
            this.outline = outline;
        }

        @Override
        public int getCount() {
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Swatch swatch = convertView instanceof Swatch
                    ? (Swatch) convertView : new Swatch(parent.getContext(), outline);
            swatch.bind(colors[position], selected != null && selected == colors[position]);
            return swatch;
        }
    }

    /** A filled circle, ringed by the outline colour, with an inner ring when selected. */
    private static final class Swatch extends View {
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int outline;
        private final int size;
        private int color;
        private boolean checked;

        Swatch(Context context, int outline) {
            super(context);
            this.outline = outline;
            this.size = dp(context, 44);
            ring.setStyle(Paint.Style.STROKE);
        }

        void bind(int color, boolean checked) {
            this.color = color;
            this.checked = checked;
            setContentDescription(String.format(Locale.ROOT, "#%08X", color));
            setSelected(checked);
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float density = getResources().getDisplayMetrics().density;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = Math.min(cx, cy) - 2 * density;
            fill.setColor(color);
            canvas.drawCircle(cx, cy, r, fill);
            if (Color.alpha(outline) != 0) {
                ring.setColor(outline);
                ring.setStrokeWidth(density);
                canvas.drawCircle(cx, cy, r, ring);
            }
            if (checked) {
                double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                        + 0.114 * Color.blue(color)) / 255;
                ring.setColor(luminance > 0.5 ? Color.BLACK : Color.WHITE);
                ring.setStrokeWidth(3 * density);
                canvas.drawCircle(cx, cy, r * 0.55f, ring);
            }
        }
    }
}
