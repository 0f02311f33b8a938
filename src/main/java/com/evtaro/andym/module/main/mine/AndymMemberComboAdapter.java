/*
 * Binds the membership price packages to rows of a RecyclerView and marks the selected row through
 * each item's isdefault field. updateComboData copies the given list into listData and redraws.
 * onBindViewHolder fills in the title, tag, original price and sale price, and picks the selected
 * or plain background. A row tap clears isdefault on every item, sets it on the tapped one,
 * redraws all rows and reports the product id to the MyClickListener. It also sends a statistics
 * event for the first four positions.
 */
package com.evtaro.andym.module.main.mine;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.R;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.seldarel.commonlib.utils.date.AmountUtils;

import java.util.ArrayList;
import java.util.List;

public class AndymMemberComboAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The adapter owns this list and copies callers' lists into it. The item objects themselves
     * are shared, so setIsdefault changes are seen by anyone holding those items.
     */
    private List<PricelistInfoBean.PriceItem> listData = new ArrayList<>();
    private MyClickListener mListener;
    public void setListener(MyClickListener mListener){
        this.mListener=mListener;
    }

    /**
     * Implemented by the hosting screen to learn the product id of the tapped package.
     */
    public interface MyClickListener{
        void clickMemberCombo(int proid);
    }

    public AndymMemberComboAdapter(Context context){
        this.mContext=context;
    }
    public  void updateComboData(List<PricelistInfoBean.PriceItem> list){
        // Clearing first means a null or empty list leaves the adapter with zero rows.
        listData.clear();
        if(ObjectUtils.isNotEmpty(list)){
            listData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.include_list_item_andym_member_price, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(ObjectUtils.isNotEmpty(listData)){
            PricelistInfoBean.PriceItem priceItem = listData.get(position);
            String ptitle = priceItem.getPtitle();  //项目标题
            String taginfo = priceItem.getTaginfo();  //标题价格
            int price = priceItem.getPrice();  //原价
            int saleprice = priceItem.getSaleprice();    //售价

            MyViewHolder myHolder = ( MyViewHolder) holder;
            myHolder.memberTitle.setText(ptitle);
            myHolder.taginfo.setText(taginfo);
            // Each price view is made visible only when its amount is above 0; otherwise its
            // visibility is left untouched. The amount is passed through AmountUtils.changeF2Y
            // before it fills the format string.
            if(price>0) {
                myHolder.originalPrice.setVisibility(View.VISIBLE);
                myHolder.originalPrice.setText(String.format(mContext.getString(R.string.andqsy_member_original_price), AmountUtils.changeF2Y(price)));
                // setFlags replaces all of the paint's flags with the strike-through flag, so the
                // original price is drawn crossed out.
                myHolder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(saleprice>0) {
                myHolder.sellingPrice.setVisibility(View.VISIBLE);
                myHolder.sellingPrice.setText(String.format(mContext.getString(R.string.andqsy_member_sale_price), AmountUtils.changeF2Y(saleprice)));
            }
            if(listData.get(position).getIsdefault()==1){//选中
                myHolder.layoutMemberAndymPrice.setBackgroundResource(R.drawable.bg_andym_member_selected);
            }else{
                myHolder.layoutMemberAndymPrice.setBackgroundResource(R.drawable.bg_andym_member_not_selected);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing at all, not even moving the
                    // highlight.
                    if(mListener!=null){
                        for(PricelistInfoBean.PriceItem item :listData){
                            item.setIsdefault(0);
                        }
                        // position is captured at bind time. Because notifyDataSetChanged rebinds
                        // every row, each row's listener is created again with its current
                        // position.
                        listData.get(position).setIsdefault(1);
                        notifyDataSetChanged();
                        mListener.clickMemberCombo(priceItem.getProid());

                        // Only positions 0 to 3 send an event; taps on later rows send none.
                        if(position==0){
                            StatisticsManager.Companion.statistics("appvideo_wm_24",null);
                        }else if(position==1){
                            StatisticsManager.Companion.statistics("appvideo_wm_25",null);
                        }else if(position==2){
                            StatisticsManager.Companion.statistics("appvideo_wm_26",null);
                        }else if(position==3){
                            StatisticsManager.Companion.statistics("appvideo_wm_27",null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Holds the row views; the taginfo view is looked up from the text_title_price id.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutMemberAndymPrice;
        TextView memberTitle,sellingPrice,originalPrice;
        TextView taginfo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutMemberAndymPrice=itemView.findViewById(R.id.layout_member_andym_price);
            memberTitle = itemView.findViewById(R.id.member_title);
            taginfo = itemView.findViewById(R.id.text_title_price);
            sellingPrice = itemView.findViewById(R.id.selling_price);
            originalPrice = itemView.findViewById(R.id.original_price);

        }
    }

}
