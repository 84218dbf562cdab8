/*
 * Lists the saved user accounts in a list view, one row each with an icon for the login type, the
 * login email and a delete button. getView inflates the row layout once per recycled view and
 * caches its child views in a ViewHolder kept as the view's tag. Tapping delete opens a
 * confirmation dialog that cannot be cancelled. Confirming removes the account through
 * XinydUtil.delete_user and from the shared list, then redraws the rows. The context must be an
 * Activity that also implements Navigate, because the delete paths cast it to both types.
 */
package com.bravalio.platform.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Navigate;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, so deletions and refresh change the caller's list as
	 * well.
	 */
	private List<XinydUser> mList;
	private Context context;
	 
	public AccountAdapter(Context pContext,List<XinydUser> list) {
		this.mList = list;
		this.context = pContext;
	}
 
	public int getCount() {
		return this.mList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final int pos = position;
		if (convertView == null) {
	
			LayoutInflater inflater = LayoutInflater.from(context);
			// Layout and view ids are found by name at runtime with getIdentifier in
			// Xinyd.PACKAGE_NAME, so those names must exist in that package's resources.
			convertView = inflater.inflate(
					context.getResources().getIdentifier("com_bravalio_account_item", "layout", Xinyd.PACKAGE_NAME), null);

			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("dropdown_layout", "id", Xinyd.PACKAGE_NAME));
			viewHolder.textView = (TextView) convertView.findViewById(context.getResources().getIdentifier("dropdown_txt", "id", Xinyd.PACKAGE_NAME));
			viewHolder.imageView1 = (ImageView) convertView.findViewById(context.getResources().getIdentifier("imageView1", "id", Xinyd.PACKAGE_NAME));
			viewHolder.delete_account = (ImageButton) convertView.findViewById(context.getResources().getIdentifier("delete_account", "id", Xinyd.PACKAGE_NAME));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getAnonymous picks the icon: 0 anony, 1 facebook, 2 google, 3 platform. Any other value
		// sets no image, so the row keeps whatever icon the recycled view showed before.
		int tp_type = mList.get(position).getAnonymous();
		if (tp_type == 0) {
			viewHolder.imageView1.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("anony", "drawable", Xinyd.PACKAGE_NAME)));
		} else if (tp_type == 1) {
			viewHolder.imageView1.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("facebook", "drawable", Xinyd.PACKAGE_NAME)));
		} else if (tp_type == 2) {
			viewHolder.imageView1.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("google", "drawable", Xinyd.PACKAGE_NAME)));
		} else if (tp_type == 3) {
			viewHolder.imageView1.setImageDrawable(context.getResources().getDrawable(context.getResources().getIdentifier("platform", "drawable", Xinyd.PACKAGE_NAME)));
		}

		
		viewHolder.textView.setText(mList.get(position).getLogin_email());
		// The listener is replaced on every bind, so a recycled row always deletes the position it
		// currently shows.
		viewHolder.delete_account.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle(Constant.tips.get(Xinyd.LANG).get("title"))
				.setMessage(Constant.tips.get(Xinyd.LANG).get("message"))
				.setPositiveButton(Constant.tips.get(Xinyd.LANG).get("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Deleting the signed-in user needs a successor account to switch to;
						// deleting any other account only changes the list.
						if(mList.get(pos).getUser_id().equals(Xinyd.XYD_USER_ENTITY.getUser_id())){
							XinydUtil.delete_user(context, mList.get(pos).getUser_id());
							mList.remove(pos);
							if(mList.isEmpty()){
								Xinyd.clear_cookie();
								Activity activity = (Activity) context;

							
								activity.recreate();
							}else{
								// After the removal, pos equal to the new size means the deleted
								// row was the last one, so the previous row is chosen. For
								// example, with 3 accounts, deleting index 2 leaves size 2 and
								// picks index 1, while deleting index 0 picks the new index 0,
								// which was formerly index 1.
								if(pos==mList.size()){ 
									XinydUser newer = mList.get(pos - 1);
									Log.i("delete", newer.getLogin_email());
									((Navigate) context).delete_current_account(newer);
								}else{
									
									XinydUser newer = mList.get(pos);
									
									Log.i("delete", newer.getLogin_email());
									((Navigate) context).delete_current_account(newer);
								}
							}
							
						}else{
							XinydUtil.delete_user(context, mList.get(pos).getUser_id());
							mList.remove(pos);
							// An empty list clears the cookie and recreates the activity, which
							// resets the screen to a state with no accounts.
							if(mList.isEmpty()){
								Xinyd.clear_cookie();
								Activity activity = (Activity) context;
								activity.recreate();
							}
						}
						
						// Runs on every confirm path, including right after recreate is requested.
						notifyDataSetChanged();
						dialog.dismiss();	
					}
				})
				.setNegativeButton(Constant.tips.get(Xinyd.LANG).get("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(false).show();
				
			}	
		});

		return convertView;
	}

	protected class ViewHolder {
		RelativeLayout layout;
		TextView textView;
		ImageView imageView1;
		ImageButton delete_account;
	}
 
	/**
	 * Delegates to BaseAdapter, so drop-down rows are built the same way as normal rows.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	/**
	 * Clears and refills the same list object instead of replacing it, so the caller's reference
	 * stays in sync.
	 */
	public void refresh (List<XinydUser> l)
	{
		mList.clear();
		mList.addAll(l);
		notifyDataSetChanged();
	}
}
