package cn.mivavio.qyz.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/** The binding of layout/item_zhanwei_layout, as the data-binding compiler writes it. */
public class ItemZhanweiLayoutBinding extends ViewDataBinding {
    public ItemZhanweiLayoutBinding(View root) {
        super(root);
    }
}
