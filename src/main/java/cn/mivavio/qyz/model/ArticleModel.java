package cn.mivavio.qyz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One article of the list. imageUrl may be null or empty; shareImage is the URL of the image that
 * is shared.
 */
public class ArticleModel implements Serializable {
    public List<String> imageUrl;
    public String shareImage;
}
