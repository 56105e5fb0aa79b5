package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.Node;
import com.valtavik.cdkjroom.utils.ToastUtils;

import java.util.List;

public class ShelfAddrAdapter extends BaseAdapter {
    private List<Node> list;
    private AlertDialog.Builder builder;
    private Context context;
    private MClick mClick;
    public ShelfAddrAdapter(Context context,List<Node> list,MClick mClick) {
        this.context = context;
        this.list = list;
        this.mClick = mClick;
    }
    public void delItrm(int delposition){
    	
    	list.remove(delposition);
    }
    public List<Node> getListNode(){
    	return list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shelf_addr_item, null);
            viewHolder.name = (TextView)convertView.findViewById(R.id.shelfAddrItem);
            viewHolder.ibDel = (ImageButton)convertView.findViewById(R.id.ibShelfDeItem);
            viewHolder.ibEdit = (ImageButton) convertView.findViewById(R.id.shelfAddrItemEdit);
            
           
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        final int pos = position;
        viewHolder.pos = position;
        viewHolder.name.setText(list.get(position).getNodeName());
        viewHolder.ibDel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                builder = new AlertDialog.Builder(context);
                builder.setTitle("确认删除？");
                builder.setMessage("确认删除以下数据吗?\n"+"货架地址:"+list.get(pos).getNodeName());
                builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        mClick.delClick(pos);
                        
                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.showToast(context,"取消删除");
                        
                    }
                });
                builder.create().show();
            }
        });
        viewHolder.ibEdit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mClick.editclick(pos);
            }
        });
        return convertView;
    }
    private static class ViewHolder {
        TextView name;
        int pos;
        ImageButton ibDel;
        ImageButton ibEdit;
    }
    
    public interface MClick{
        public void delClick(int position);
        public void editclick(int position);
    }

}
