/*
 * Shows each SingleBean as a row with its bill number, optional company and phone number, and
 * passes edits to Express_Delivery_Activity through its static methods. The row's delete button
 * asks for confirmation, then calls deletedData with the row position. A long press on the row
 * calls changeBillNoOrTelOrArtNo. The adapter never changes listData itself, so rows show list
 * changes only when getView runs again.
 */
package com.valtavik.cdkjroom.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.Express_Delivery_Activity;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.Utils;

import java.util.List;

public class DekiveryAdapter extends BaseAdapter
{

	/**
	 * Kept by reference, and position indexes straight into it, so changes made to this list
	 * elsewhere show on the next redraw.
	 */
	private List<SingleBean> listData;

	private Context context;

	/**
	 * Rebuilt on every delete click, and only the latest builder is kept.
	 */
	private AlertDialog.Builder builder;

	private Dialog mDialog;

	public DekiveryAdapter(List<SingleBean> listData, Context context)
	{
		this.listData = listData;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call rather than reusing convertView, so each row gets
		// listeners bound to its own position.
		View view = LayoutInflater.from(context).inflate(R.layout.delivery_item,
			null);

		TextView billNo = (TextView) view.findViewById(R.id.tvItemDeliveryBillNo);
		LinearLayout lay = (LinearLayout) view.findViewById(R.id.deliverySet);
		TextView tel = (TextView) view.findViewById(R.id.tvItemDeliveryTel);
		TextView company = (TextView) view.findViewById(R.id.tvItemDeliveryCompany);
		ImageButton ib = (ImageButton) view.findViewById(R.id.DeliveryDelted);

		billNo.setText("单号 " + listData.get(position).getBillNo());

		// The company line is removed from layout with GONE rather than blanked, and VISIBLE is
		// set again in the other branch.
		if (Utils.isEmpty(listData.get(position).getCompany()))
		{
			company.setVisibility(View.GONE);
		} else
		{
			company.setText(listData.get(position).getCompany());
			company.setVisibility(View.VISIBLE);
		}

		tel.setText("手机号 " + listData.get(position).getDestTel());

		// Without this, a row with no number would still show the label prefix on its own.
		if (Utils.isEmpty(listData.get(position).getDestTel()))
		{
			tel.setText("");
		}

		ib.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				builder = new AlertDialog.Builder(context);
				builder.setTitle("确认删除？");
				builder.setMessage("确认删除以下数据吗，删除的数据可重新录入"
						+ "\n单号:" + listData.get(position).getBillNo() + "\n手机号:"
						+ listData.get(position).getDestTel());
				// Confirm sits on the neutral button, and the position captured when this row was
				// built is the one deleted.
				builder.setNeutralButton("确认",
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Express_Delivery_Activity.deletedData(position);
						}
					});
				builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Toast.makeText(context, "取消删除", Toast.LENGTH_SHORT).show();
						}
					});
				builder.create().show();

			}
		});

		lay.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				Express_Delivery_Activity.changeBillNoOrTelOrArtNo(context, position);
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		return view;
	}

}
