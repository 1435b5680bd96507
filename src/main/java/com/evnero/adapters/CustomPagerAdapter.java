/*
 * Builds ViewPager pages from the ModelObject enum, one page per constant, and fills each page's
 * imageView5 with a banner. Pages 0 to 5 show the bitmap DataHelper holds for slot position plus
 * one when getCountStatus for that slot is non-zero, otherwise a bundled drawable; later pages
 * keep the layout's own image. Page count and titles also come from the enum.
 */
package com.evnero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evnero.R;
import com.evnero.helper.DataHelper;

public class CustomPagerAdapter extends PagerAdapter {
	private Context mContext;
/**
 * Static and replaced on every instantiateItem call, so it always refers to the helper made for
 * the latest page.
 */
public static DataHelper dataHelper;
	ImageView ban;
	public CustomPagerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		dataHelper=new DataHelper(mContext);
		// Enum order decides which layout appears at each position; position 3 uses the fourth
		// constant.
		ModelObject modelObject = ModelObject.values()[position];
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewGroup layout = (ViewGroup) inflater.inflate(modelObject.getLayoutResId(), collection, false);
		// The page is added to the container here and removed in destroyItem, and the same layout
		// is returned as the page key.
		collection.addView(layout);
		ban=layout.findViewById(R.id.imageView5);
	 // Fallback drawables repeat in a cycle of three: banner_add39, banner_add, banner_add19, then
	 // again for positions 3 to 5.
	 if(position==0){
		 if(	dataHelper.getCountStatus(1)!=0){
		ban.setImageBitmap(dataHelper.getBitmap(1));
			 }else{
				 ban.setImageResource(R.drawable.banner_add39);
			 }
	 }else if(position==1){
		 if(	dataHelper.getCountStatus(2)!=0){
			ban.setImageBitmap(dataHelper.getBitmap(2));
		 }else{
			 ban.setImageResource(R.drawable.banner_add);
		 }
	 }else if(position==2){
		 if(	dataHelper.getCountStatus(3)!=0){
		ban.setImageBitmap(dataHelper.getBitmap(3));
			 }else{
				 ban.setImageResource(R.drawable.banner_add19);
			 }
	 }else if(position==3){
		 if(	dataHelper.getCountStatus(4)!=0){
		ban.setImageBitmap(dataHelper.getBitmap(4));
			 }else{
				 ban.setImageResource(R.drawable.banner_add39);
			 }
	 }else if(position==4){
		 if(	dataHelper.getCountStatus(5)!=0){
		ban.setImageBitmap(dataHelper.getBitmap(5));
			 }else{
				 ban.setImageResource(R.drawable.banner_add);
			 }
	 }else if(position==5){
		 if(	dataHelper.getCountStatus(6)!=0){
		ban.setImageBitmap(dataHelper.getBitmap(6));
			 }else{
				 ban.setImageResource(R.drawable.banner_add19);
			 }
	 }

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return ModelObject.values().length;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the inflated layout itself as the key
		// object.
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		ModelObject customPagerEnum = ModelObject.values()[position];
		return mContext.getString(customPagerEnum.getTitleResId());
	}

}
