// Stand-in for MagicIndicator's ...commonnavigator.titles.SimplePagerTitleView: a centred tab title whose text
// colour is the selected or the normal colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor, selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setNormalColor(int color) { normalColor = color; setTextColor(color); }

    public void setSelectedColor(int color) { selectedColor = color; }

    @Override public void onSelected(int index, int totalCount) { setTextColor(selectedColor); }

    @Override public void onDeselected(int index, int totalCount) { setTextColor(normalColor); }
}
