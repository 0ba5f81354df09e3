package cn.mivavio.qyz.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.ViewDataBinding;
import cn.mivavio.qyz.R;
import cn.mivavio.qyz.model.ArticleModel;
import cn.mivavio.qyz.widget.UrlImageView;

/** The binding of layout/item_article_small_layout, as the data-binding compiler writes it. */
public class ItemArticleSmallLayoutBinding extends ViewDataBinding {
    public final UrlImageView articleImage;
    public final UrlImageView shareImage;
    public final Button primaryClickView;
    public final Button secondaryClickView;
    protected ArticleModel mBean;

    public ItemArticleSmallLayoutBinding(View root) {
        super(root);
        articleImage = root.findViewById(R.id.articleImage);
        shareImage = root.findViewById(R.id.shareImage);
        primaryClickView = root.findViewById(R.id.primaryClickView);
        secondaryClickView = root.findViewById(R.id.secondaryClickView);
    }

    public void setBean(ArticleModel bean) {
        mBean = bean;
    }
}
