/*
 * Wraps Glide loading behind a singleton with a chainable inner Builder, plus static helpers for
 * circular loads, Glide's disk cache and Uri-to-path lookup. A Builder collects one source, an
 * optional Bitmap transformation, per-shape placeholder and error ids, and size and cache flags.
 * Then into or intoTarget runs the private display(), which turns these settings into one
 * RequestOptions and starts the load. Depending on defaultIsBg, placeholders go either into
 * Glide's placeholder and error slots or onto the ImageView's background, which is removed once
 * the image arrives.
 */
package com.seldarel.commonlib.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.seldarel.commonlib.image.transformation.MyRoundedCorners;
import com.seldarel.commonlib.utils.file.FileUtils;

import java.io.File;
import java.net.URI;

public class ImageUtils {

    /**
     * -1 marks an unset error, placeholder or resource id, and the Builder compares its fields
     * against these values.
     */
    public static int ERROR_NONE = -1;

    public static int PLACE_HOLDER_NONE = -1;
    public static int RESOURCE_NONE = -1;

    private ImageUtils(){}

    private static ImageUtils ourInstance = new ImageUtils();

    /**
     * An instance is needed to create Builders, because Builder is an inner class tied to one.
     */
    public static ImageUtils getInstance() {
        return ourInstance;
    }

    /**
     * 返回的Builder不把占位图设为背景，而是设置为Glide的占位图和错误图
     */
    public Builder with(Context context){

        Builder builder=new Builder(context);
        builder.setDefaultIsBg(false);
        return builder;
    }


    /**
     * Keeps Builder's default of defaultIsBg true, so a placeholder id set later becomes the
     * ImageView background and no error image is set; with no ids set, neither appears.
     */
    public Builder withNoPlaceAndError(Context context){
        return new Builder(context);
    }

    public static void loadRoundImage(Context context,Object model, ImageView imageView, int defaultId) {
        // defaultId serves as both the placeholder and the error image, and CircleCrop cuts the
        // loaded bitmap to a circle.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(defaultId)
                .error(defaultId);

        // A finishing Activity gets no load started into its views.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return ;
            }
        }
        Glide.with(context).load(model).apply(requestOptions).into(imageView);
    }


    /**
     * 显示图片
     */
    public static void display(Context context, String url, final ImageView iv){
        // Goes through with(), so placeholders go to Glide; since no ids are set,
        // setPlaceHolderAndError falls back to the gray rectangle for both placeholder and error.
        ImageUtils.getInstance().with(context).display(url).into(iv);
    }


    public interface OnImageLoadHelperListener {
        void getBitmap(Bitmap bitmap);
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        // Glide requires this call to run off the main thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * 获取glide缓存大小
     */
    public static long getCacheSize(Context context) {
        // Measures the directory returned by Glide.getPhotoCacheDir with FileUtils.getFolderSize.
        return FileUtils.getFolderSize(Glide.getPhotoCacheDir(context));
    }

    /**
     * 输入一个uri,把uri转为string
     */
    public static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // Content uris are looked up in MediaStore's DATA column; other schemes, an empty
            // cursor or a missing column all leave data null.
            Cursor cursor = context.getContentResolver().query( uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // Closed only when the query returned a cursor.
                cursor.close();
            }
        }
        return data;
    }


/**
 * Holds the settings for one request; each setter changes it and display() reads it. It is not
 * static, so it is built through an ImageUtils instance.
 */
public   class Builder{

    /**
     * Both must be non-zero for an override size to be applied.
     */
    private int width;
    private int height;
    /**
     * Each transformation reads its own ids: plain, CircleCrop and MyRoundedCorners.
     */
    private int placeHolder = PLACE_HOLDER_NONE;
    private int placeHolderCircle = PLACE_HOLDER_NONE;
    private int placeHolderRound = PLACE_HOLDER_NONE;

    /**
     * Chooses the disk cache strategy, caching everything for network pictures and nothing for
     * local ones; every display overload sets it.
     */
    private boolean isNetPic = true;
    private boolean isNeedCacheMemory = true;

    private int error = ERROR_NONE;
    private int errorCircle = ERROR_NONE;
    private int errorRound = ERROR_NONE;

    private Drawable placeHolderDrawable;

    /**
     * Only one source is used. display() takes the first set in the order url, resource, file,
     * uri, so a later display call with another kind does not replace an earlier url.
     */
    private int resource = RESOURCE_NONE;
    private File file;
    private String url;
    private URI uri;

    private ImageView mImageView;
    private Context mContext;
    private RequestListener mRequestListener;
    private Transformation<Bitmap> mTransformation;
    /**
     * True puts placeholders on the ImageView background; false hands placeholders and error
     * images to Glide.
     */
    private boolean defaultIsBg=true;
    /**
     * Records that a background placeholder was applied, so onResourceReady only clears a
     * background this builder set.
     */
    private boolean isBgPlaceHolderSet=false;
    /**
     * False skips every placeholder and error setup in display().
     */
    private boolean isNeedErrorAndPlaceHolder = true;
    private Target<Drawable> target;

    /**
     * When true, the request asks for the source's original pixel size.
     */
    private boolean mIsLoadOriginPic = false;

    public Builder(Context context) {
        this.mContext = context;
    }

    /**
     * <设置是否为网络图片>
     */
    private Builder setIsNetPic(boolean isNetPic) {
        this.isNetPic = isNetPic;
        return this;
    }

    /**
     * <设置是否需要缓存到内存>
     */
    public Builder setIsNeedCacheMemory(boolean isNeedCacheMemory) {
        this.isNeedCacheMemory = isNeedCacheMemory;
        return this;
    }

    public Builder setErrorRes(@DrawableRes int errorRes) {
        this.error = errorRes;
        return this;
    }

    public Builder setErrorResCircle(@DrawableRes int errorRes) {
        this.errorCircle = errorRes;
        return this;
    }
    public Builder setErrorResRound(@DrawableRes int errorRes) {
        this.errorRound = errorRes;
        return this;
    }

    public Builder setPlaceHolderRes(@DrawableRes int placeHolderRes) {
        this.placeHolder = placeHolderRes;
        return this;
    }

    public Builder setPlaceHolderResCircle(@DrawableRes int placeHolderResCircle) {
        this.placeHolderCircle = placeHolderResCircle;
        return this;
    }

    public Builder setPlaceHolderResRound(@DrawableRes int placeHolderResRound) {
        this.placeHolderRound = placeHolderResRound;
        return this;
    }
    public Builder setPlaceHolderDrawable(Drawable placeHolderDrawable) {

        this.placeHolderDrawable = placeHolderDrawable;
        return this;
    }

    public Builder setRequestListener(RequestListener requestListener) {
        this.mRequestListener = requestListener;
        return this;
    }

    public Builder setIsNeedErrorAndPlaceHolder(boolean isNeedErrorAndPlaceHolder){
        this.isNeedErrorAndPlaceHolder=isNeedErrorAndPlaceHolder;
        return this;
    }

    /**
     * <图片样式>
     */
    public Builder setTransformation(Transformation<Bitmap> transformation) {
        this.mTransformation = transformation;
        return this;
    }

    public Builder setDefaultIsBg(boolean isBg){
        this.defaultIsBg=isBg;
        return this;
    }


    public  Builder setWidth(int width){
        this.width=width;
        return this;
    }

    public  Builder setHeight(int height){
        this.height=height;
        return this;
    }

    /**
     * <显示图片地址，以http开头的视为网络图片>
     */
    public Builder display(String url) {
        this.url = url;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            setIsNetPic(true);
        } else {
            setIsNetPic(false);
        }
        return this;
    }


    /**
     * <显示圆形图片>
     */
    public Builder displayCircle(String url) {
        display(url);
        // Set after display(url), so it replaces any transformation given earlier through
        // setTransformation.
        mTransformation=new CircleCrop();
        return this;
    }

    /**
     * <显示圆角图片>
     */
    public Builder displayRound(String url, int dp) {
        display(url);
        // dp is passed to MyRoundedCorners unchanged; its roundingRadius also shapes the fallback
        // drawables in setPlaceHolderAndError.
        mTransformation=new MyRoundedCorners(dp);
        return this;
    }


    /**
     * <显示本地图片>
     */
    public Builder display(File file) {
        this.file = file;
        setIsNetPic(false);
        return this;
    }

    /**
     * <显示本地圆形图片>
     */
    public Builder displayCircle(File file) {
        display(file);
        mTransformation=new CircleCrop();
        return this;
    }

    /**
     * <显示本地圆角图片>
     */
    public Builder displayRound(File file, int dp) {
        display(file);
        mTransformation=new MyRoundedCorners(dp);
        return this;
    }


    /**
     * <显示本地资源图片>
     */
    public Builder display(@DrawableRes int resource) {
        this.resource = resource;
        setIsNetPic(false);
        return this;
    }

    /**
     * <显示本地圆形资源图片>
     */
    public Builder displayCircle(int resource) {
        display(resource);
        mTransformation=new CircleCrop();
        return this;
    }


    /**
     * <显示圆角资源图片>
     */
    public Builder displayRound(int resource, int dp) {
        display(resource);
        mTransformation=new MyRoundedCorners(dp);
        return this;
    }

    /**
     * <显示URI图片>
     */
    public Builder display(URI uri) {
        this.uri = uri;
        setIsNetPic(false);
        return this;
    }

    /**
     * <显示URI圆形图片>
     */
    public Builder displayCircle(URI uri) {
        display(uri);
        mTransformation=new CircleCrop();
        return this;
    }


    /**
     * <显示URI圆角图片>
     */
    public Builder displayRound(URI uri, int dp) {
        display(uri);
        mTransformation=new MyRoundedCorners(dp);
        return this;
    }



    /**
     * 放到imageView中去
     */
    public void into(ImageView iv) {
        mImageView = iv;
        // Starts the load at once; settings made on this Builder afterwards are not applied to it.
        display();
    }

    /**
     * 放到target中去
     */
    public void intoTarget(Target<Drawable> target) {
        this.target=target;
        // display() still loads into the ImageView instead if into was called earlier on this
        // Builder.
        display();
    }

    public Builder loadOriginPic(boolean loadOriginPic) {
        mIsLoadOriginPic = loadOriginPic;
        return this;
    }

    private void display() {
        RequestBuilder<Drawable> requestBuilder = null;


        // With several sources set, url wins, then resource, file and uri; with none, an empty
        // string is loaded.
        if (!TextUtils.isEmpty(url)) {
            requestBuilder = Glide.with(mContext).load(url);
        } else if (resource!= RESOURCE_NONE) {
            requestBuilder = Glide.with(mContext).load(resource);
        } else if (null != file) {
            requestBuilder = Glide.with(mContext).load(file);
        } else if (null!=uri) {
            requestBuilder = Glide.with(mContext).load(uri);
        }else {
            requestBuilder = Glide.with(mContext).load("");
        }

        if (null != mRequestListener) {
            requestBuilder.listener(mRequestListener);
        }

        RequestOptions requestOptions = new RequestOptions();
        //判断是网络资源还是本地资源
        if (isNetPic) {
            requestOptions=requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            requestOptions=requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        //判断是否需要缓存到内存
        if (isNeedCacheMemory) {
            requestOptions=requestOptions.skipMemoryCache(false);
        } else {
            requestOptions=requestOptions.skipMemoryCache(true);
        }

        //判断图片样式
        if (mTransformation != null) {

            // Set only for circle and rounded transformations, which get CenterCrop first, so the
            // image is scaled and cropped to the target size before the shape is cut.
            boolean isRound = false;

            if(isNeedErrorAndPlaceHolder){
                //判断图片样式(如果样式是圆形)
                if (mTransformation instanceof CircleCrop) {
                    isRound = true;

                    //在背景图设置占位符图
                    if(defaultIsBg){
                        // In background mode only the placeholder is used, and the error ids are
                        // ignored.
                        setBackGround(placeHolderCircle);
                    }else {
                        //在Transformation转化之前设置占位符图
                        setPlaceHolderAndError(requestOptions,errorCircle,placeHolderCircle);
                    }
                    //判断图片样式(如果样式是圆角)
                }else if (mTransformation instanceof MyRoundedCorners) {
                    isRound = true;

                    if(defaultIsBg){
                        setBackGround(placeHolderRound);
                    }else {
                        setPlaceHolderAndError(requestOptions,errorRound,placeHolderRound);
                    }
                }else {
                    //在背景图设置占位符图
                    if(defaultIsBg){
                        setBackGround(placeHolder);
                    }else {
                        //在Transformation转化之前设置占位符图
                        setPlaceHolderAndError(requestOptions,error,placeHolder);
                    }
                }
            }
            if (isRound) {
                // transforms applies CenterCrop first and the shape second, in that order.
                requestOptions=requestOptions.transforms(new CenterCrop(), mTransformation);
            } else {
                requestOptions=requestOptions.transform(mTransformation);
            }
        }else {
            if(isNeedErrorAndPlaceHolder){
                if(defaultIsBg){
                    setBackGround(placeHolder);
                }else {
                    setPlaceHolderAndError(requestOptions,error,placeHolder);
                }
            }
        }

        // Both values must be non-zero; for example, setWidth(200) alone leaves the sizing to
        // Glide.
        if(width!=0 && height!=0){
            requestOptions= requestOptions.override(width,height);
        }

        // With loadOriginPic, SIZE_ORIGINAL replaces any width and height override set above.
        RequestBuilder<Drawable> finalRequestBuilder = requestBuilder
                .apply(mIsLoadOriginPic?requestOptions.override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL):requestOptions);

        if(mImageView!=null){
            // The custom target lets the background placeholder be removed once the image is
            // shown.
            finalRequestBuilder.into(new DrawableImageViewTarget(mImageView){

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);

                    // Only a background placeholder this builder set is cleared, and a failed load
                    // never reaches here, so that placeholder stays visible.
                    if(defaultIsBg && isBgPlaceHolderSet){
                        mImageView.setBackgroundDrawable(null);
                    }
                }
            });
        }else {
            // Background placeholders never apply on this path, because setBackGround needs an
            // ImageView.
            finalRequestBuilder.into(target);
        }
    }

    /**
     * 设置空白背景
     */
    private void setBackGround(int resId) {
        // An unset id, or a target instead of an ImageView, leaves the background untouched.
        if(resId!=PLACE_HOLDER_NONE && mImageView!=null){
            mImageView.setBackgroundResource(resId);
            isBgPlaceHolderSet=true;
        }
    }


    /**
     * The error image is errorRes, or else a #f0f0f0 drawable shaped like the transformation. The
     * placeholder is placeHolderRes, then placeHolderDrawable, then the same gray shape. For
     * example, displayRound(url, 8) with no ids gives a gray rounded rectangle for both.
     */
    private void setPlaceHolderAndError(RequestOptions requestOptions,int errorRes,int placeHolderRes) {
        if(errorRes!=ERROR_NONE){
            // Return values are discarded because a RequestOptions made with new is changed in
            // place by these calls.
            requestOptions.error(errorRes);
        }else {


            if(mTransformation instanceof MyRoundedCorners){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                // The corner radius comes from the transformation, so the fallback matches the
                // rounded image.
                gradientDrawable.setCornerRadius(((MyRoundedCorners) mTransformation).roundingRadius);
                gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                requestOptions.error(gradientDrawable);
            }else if(mTransformation instanceof CircleCrop){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.OVAL);
                gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                requestOptions.error(gradientDrawable);
            }else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                requestOptions.error(gradientDrawable);
            }
        }

        if(PLACE_HOLDER_NONE!=placeHolderRes){
            requestOptions.placeholder(placeHolderRes);
        }else {
            // Used only when no placeholder id is set for the shape; a placeHolderDrawable never
            // takes the place of a set id.
            if(placeHolderDrawable!=null){
                requestOptions.placeholder(placeHolderDrawable);
            }else {

                if(mTransformation instanceof MyRoundedCorners){
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(((MyRoundedCorners) mTransformation).roundingRadius);
                    gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                    requestOptions.placeholder(gradientDrawable);
                }else if(mTransformation instanceof CircleCrop){
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                    requestOptions.placeholder(gradientDrawable);
                }else {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setColor(Color.parseColor("#f0f0f0"));
                    requestOptions.placeholder(gradientDrawable);
                }
            }
        }
    }
}
}
