/*
 * Lists the image paths passed in the "data" extra vertically and, on save, asks the presenter to
 * stitch them into one picture. findViews reads the list and builds a vertical RecyclerView backed
 * by the inner ImageAdapter, which loads each path with Glide at fit-center. It also hides the
 * shared toolbar's redo and undo buttons. setListeners wires save and back, using views that
 * findViews assigns, so findViews must run first. The same path list shown on screen is the one
 * passed to the presenter on save.
 */
package com.evtaro.znqsy.module.image.merge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 合图
 */
public class MergeImageActivity extends BaseActivityTemp<MergeImagePresenter>
        implements MergeImageView, View.OnClickListener {

    private RecyclerView recyclerViewImage;
    private View saveBtn;
    private ImageView backBtn;
    private ImageAdapter adapter;
    /**
     * This empty list is replaced in findViews by the intent extra. That value may be null if the
     * extra is absent, and updateData then leaves the adapter empty.
     */
    private List<String> data = new ArrayList<>();

    @Override
    protected MergeImagePresenter createPresenter() {
        return new MergeImagePresenter(this);
    }

    @Override
    protected void setListeners() {
        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merge_image;
    }

    @Override
    protected void findViews() {
        data = getIntent().getStringArrayListExtra("data");
        adapter = new ImageAdapter(this);
        recyclerViewImage = findViewById(R.id.recycler_image);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewImage.setLayoutManager(mLayoutManager);
        recyclerViewImage.setAdapter(adapter);
        adapter.updateData(data);
        saveBtn = findViewById(com.evtaro.andym.R.id.save_btn);
        findViewById(com.evtaro.andym.R.id.redo_btn).setVisibility(View.GONE);
        findViewById(com.evtaro.andym.R.id.uodo_btn).setVisibility(View.GONE);
        backBtn = findViewById(com.evtaro.andym.R.id.back_btn);
    }

    @Override
    protected void setupView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evtaro.andym.R.id.save_btn:
                getPresenter().mergeImage(data);
                break;
            case com.evtaro.andym.R.id.back_btn:
                finish();
                break;
        }
    }

    public static void start(Activity activity, List<String> dataList) {
        Intent intent = new Intent(activity, MergeImageActivity.class);
        // The caller must pass an ArrayList, because this raw cast throws for any other List
        // implementation.
        intent.putStringArrayListExtra("data", (ArrayList) dataList);
        activity.startActivity(intent);
    }

    /**
     * Caches the item's image view, so binding does not search the layout each time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageItem;

        public MyViewHolder(View view) {
            super(view);
            imageItem = view.findViewById(R.id.image_item);
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> listData = new ArrayList<>();
        private Context mContext;

        public ImageAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * A null or empty input leaves the previous contents as they are and skips the refresh. A
         * non-empty input replaces the whole list.
         */
        public void updateData(List<String> listData) {
            if (ObjectUtils.isNotEmpty(listData)) {
                this.listData.clear();
                this.listData.addAll(listData);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.include_list_item_merge_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (ObjectUtils.isNotEmpty(listData)) {
                String model = listData.get(position);
                RequestOptions requestOptions = new RequestOptions().fitCenter();
                // Glide.with on the enclosing activity ties each load to that activity's
                // lifecycle, so loads stop when the screen is destroyed.
                Glide.with(MergeImageActivity.this).load(model).apply(requestOptions)
                        .into(((MyViewHolder) holder).imageItem);
            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }


}
