/*
 * Shows the paged results of an order query. A QryBean and a day count arrive through the
 * launching Intent, and each refresh or load-more on smOrder sends the bean as JSON with a page
 * number to a remote endpoint through qryCommon. Successful replies are parsed into qryResult and
 * appended to list, which the QryResutAdapter shares, while the header views show the total and
 * the page position. Tapping a row opens a detail dialog built by getViewOnDialog, and its photo
 * button opens a second dialog sized by dialogWide.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.QryResutAdapter;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.bean.OrderListBean;
import com.valtavik.cdkjroom.bean.QryBean;
import com.valtavik.cdkjroom.bean.QryResult;
import com.valtavik.cdkjroom.pictureviewer.PhotoViewAttacher;
import com.valtavik.cdkjroom.utils.GsonNewUtils;
import com.valtavik.cdkjroom.utils.GsonUtils;
import com.valtavik.cdkjroom.utils.ImageHelper;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.U;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class QryResult_Act extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_back)
    ImageView titleBack;

    @BindView(R.id.title_right)
    TextView titleRight;

    @BindView(R.id.lvOrder)
    ListView lvOrder;
    @BindView(R.id.smOrder)
    SmartRefreshLayout smOrder;

    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvTotal)
    TextView tvTotal;

    @BindView(R.id.tvTotalPage)
    TextView tvTotalPage;


    /**
     * Created when a page-1 reply arrives and bound to lvOrder; it holds the same list object, so
     * later pages only need addAll plus notifyDataSetChanged.
     */
    private QryResutAdapter adapter;

    /**
     * Query criteria from the Intent, sent unchanged as the JSON "params" body field with every
     * page.
     */
    private QryBean bean;
    /**
     * Last parsed reply; while it is null, load-more ends at once, and its total decides when
     * paging stops.
     */
    private QryResult qryResult;
    /**
     * Rows gathered across pages and indexed by item clicks; cleared only when a page-1 reply
     * passes the success check.
     */
    private List<OrderListBean> list = new ArrayList<>();
    /**
     * Last page requested: 0 before the first refresh, 1 after it, raised by load-more and lowered
     * again when a page above 1 fails.
     */
    private int pageNo;

    /**
     * The close button in the detail view dismisses whatever this field holds, so each row tap
     * replaces it with its own dialog.
     */
    private Dialog mDialog;
    private PhotoViewAttacher mAttacher;
    /**
     * Holds the photo dialog so the close area built in getViewOnDialog(String) can dismiss it.
     */
    private Dialog mImageDialog;
    private View mView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qry_result);
        ButterKnife.bind(this);
        init();
        event();
    }

    private void init() {
        titleText.setText("综合查询");
        titleBack.setOnClickListener(this);
        bean = (QryBean) getIntent().getSerializableExtra("QryBean");
        // getExtras() must be non-null here; the day value only labels the header.
        String day = getIntent().getExtras().getString("day");

        tvDay.setText(day + "天结果");

        // Starts a refresh; the listener registered in event() answers it by loading page 1.
        smOrder.autoRefresh();
    }

    private void event() {
        smOrder.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1, which also makes the reply handler clear
                // list and rebuild the adapter.
                pageNo = 1;
                qryCommon(pageNo);
            }
        });
        smOrder.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No reply yet means no total to compare with, so the gesture ends without a
                // request.
                if (qryResult == null) {
                    refreshlayout.finishLoadmore();
                    return;
                }
                // With pages of 10 and a total of 25, pages 1 to 3 bring list to 25 rows, so the
                // next pull shows the no-more toast and turns load-more off.
                if (list.size() >= qryResult.data.getTotal()) {
                    ToastUtils.showToast(getString(R.string.noMore));
                    refreshlayout.finishLoadmore();
                    refreshlayout.setLoadmoreFinished(true);
                } else {
                    // The field is raised before the request; a failed reply steps it back so the
                    // next pull asks for the same page again.
                    pageNo++;
                    qryCommon(pageNo);
                }

            }
        });

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, the same list the adapter shows.
                View mView = getViewOnDialog(list.get(position));
                mDialog = new Dialog(QryResult_Act.this, R.style.Dialog);
                mDialog.setContentView(mView);
                Utils.dialogWideDetial(QryResult_Act.this, mDialog);
            }
        });
    }


    @Override
    public void showLoadView() {
        U.showLoadView(smOrder);
    }

    @Override
    public void hideLoadView() {
        U.hideLoadView(smOrder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }


    //综合查询
    private void qryCommon(final int pageNo) {
        // The parameter pageNo shadows the field: the callbacks read the parameter to know which
        // page this reply answers and change the field through QryResult_Act.this.
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        Params.addBodyParameter("params", GsonUtils.toJsonStr(bean));
        Params.addBodyParameter("pageNo", pageNo + "");
        // Page size is fixed at 10; load-more stops by comparing list size with the reply's total,
        // not with this size.
        Params.addBodyParameter("pageSize", "10");
        Params.addBodyParameter("userNo", Utils.getUserNo(this));
        LogUtils.w("params", GsonUtils.toJsonStr(bean));

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.example:8013/cdroom/orderQry/integratedQuery",
                Params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        final String result = responseInfo.result.toString();
                        LogUtils.w("result", result);

                        hideLoadView();
                        // All changes to list, the adapter and the TextViews happen inside this
                        // Runnable on the UI thread.
                        QryResult_Act.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a "0" from Utils.cheke takes the parse path; any other
                                // value shows Utils.getReturnMsg(result) as a toast.
                                if ("0".equals(Utils.cheke(result))) {
                                    // On page 1 the old rows are dropped and the adapter notified
                                    // before parsing, so new rows never appear under stale ones.
                                    if (pageNo == 1) {
                                        list.clear();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    qryResult = GsonNewUtils.toObj(result, QryResult.class);
                                    List<OrderListBean> mList = qryResult.data.orderList;
                                    // A null orderList leaves list and the counters unchanged and
                                    // only shows a toast.
                                    if (mList != null) {
                                        list.addAll(mList);
                                        tvTotal.setText(qryResult.data.getTotal() + "件");
                                        // Shows the current page and the page count from the
                                        // reply, not the locally requested number.
                                        tvTotalPage.setText(qryResult.data.getPageNo() + "页/共" + qryResult.data.getTotalPage() + "页");

                                        // A page-1 reply builds a new adapter over list; later
                                        // pages reuse the existing one.
                                        if (pageNo == 1) {
                                            adapter = new QryResutAdapter(QryResult_Act.this, list);
                                            lvOrder.setAdapter(adapter);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        ToastUtils.showToast("查询结果为空");
                                    }

                                } else {
                                    // A rejected later page rolls the field back, for example from
                                    // 3 to 2, so the next load-more asks for page 3 again; page 1
                                    // is never lowered.
                                    if (pageNo > 1) {
                                        QryResult_Act.this.pageNo--;
                                    }
                                    ToastUtils.showToast(Utils.getReturnMsg(result));
                                }

                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Same rollback as for a rejected reply, so a network failure on page 3
                        // lets the next pull retry page 3.
                        if (pageNo > 1) {
                            QryResult_Act.this.pageNo--;
                        }
                        hideLoadView();
                        ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
                    }
                });
    }



    /**
     * Builds the detail view for one row and wires its buttons; the item-click caller places it in
     * mDialog and sizes it.
     */
    private View getViewOnDialog(OrderListBean bean) {
        View view = LayoutInflater.from(this).inflate(R.layout.orderdetial_dialog, null);
        TextView tvArtNoOrState = (TextView) view.findViewById(R.id.tvArtNoOrState);
        TextView tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
        TextView tvShelfNo = (TextView) view.findViewById(R.id.tvShelfNo);
        TextView tvSmsType = (TextView) view.findViewById(R.id.tvSmsType);

        TextView tvSmsState = (TextView) view.findViewById(R.id.tvSmsState);
        TextView tvNotiDate = (TextView) view.findViewById(R.id.tvNotiDate);
        TextView tvCustomTel = (TextView) view.findViewById(R.id.tvCustomTel);
        TextView tvCustomName = (TextView) view.findViewById(R.id.tvCustomName);
        TextView tvExpCompay = (TextView) view.findViewById(R.id.tvExpCompay);
        TextView tvCreatDate = (TextView) view.findViewById(R.id.tvCreatDate);
        TextView tvRemark = (TextView) view.findViewById(R.id.tvRemark);
        TextView tvSignDate = (TextView) view.findViewById(R.id.tvSignDate);
        TextView tvNotiContent = (TextView) view.findViewById(R.id.tvNotiContent);

        TextView tvClose = (TextView) view.findViewById(R.id.tvClose);
        TextView tvPhotoImage = (TextView) view.findViewById(R.id.tvPhotoImage);
        //设置内容
        tvBillNo.setText(bean.getBillNo());
        // Shows the art number followed by the status label from returnoOrderState in brackets.
        tvArtNoOrState.setText(bean.getArtNo() + " [" + returnoOrderState(bean.getTspState()) + "]");
        tvSmsType.setText(returnSmsState(bean.getNoticeType()));
        tvExpCompay.setText(bean.getExpCompanyName());
        tvCustomName.setText(bean.getSendCont());
        tvRemark.setText(bean.getRemark());
        tvCreatDate.setText(bean.getCrtDate());
        tvSignDate.setText(bean.getRcvTime());
        tvCustomTel.setText(bean.getSendTel());
        tvNotiContent.setText(bean.getSmsContent());
        tvNotiDate.setText(bean.getTransDt());
        tvShelfNo.setText(bean.getShelfNo());
        // A transFlag of 1 gives the first text; any other value gives the second text with
        // getTransRespDesc() appended in parentheses.
        tvSmsState.setText(bean.getTransFlag() == 1 ? "已通知" : "通知失败(" + bean.getTransRespDesc() + ")");
        // Held as a final local so the photo button's listener can still read it after this method
        // returns.
        final String imageUrl = bean.getRecvImgUrl();

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog in the field, which the item click assigned right after
                // building this view.
                mDialog.dismiss();

            }
        });
        tvPhotoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL shows a toast instead of opening the photo dialog.
                if (TextUtils.isEmpty(imageUrl)) {
                    ToastUtils.showToast("图片地址为空");
                } else {
                    mView = getViewOnDialog(imageUrl);
                    mImageDialog = new Dialog(QryResult_Act.this, R.style.Dialog);
                    mImageDialog.setContentView(mView);
                    dialogWide(mImageDialog);
                }
            }
        });
        return view;
    }

    //返回订单状态
    private String returnoOrderState(int state) {
        // Codes not listed below, such as 10, keep the default label.
        String stateName = "未知";
        switch (state) {
            case 9:
                stateName = "待交接";
                break;
            case 11:
                stateName = "待取";
                break;
            case 12:
                stateName = "客户签收";
                break;
            case 13:
                stateName = "退货";
                break;
            case 14:
                stateName = "客户拒收";
                break;

        }
        return stateName;
    }

    //短信类型
    private String returnSmsState(int state) {
        // Any noticeType other than 0 or 1 keeps the default label.
        String stateName = "未知";
        switch (state) {
            case 0:
                stateName = "短信已通知";
                break;
            case 1:
                stateName = "语音已通知";
                break;
        }
        return stateName;
    }

    /**
     * Overload for the photo: inflates the image layout, loads url into its ImageView and lets the
     * close area dismiss mImageDialog.
     */
    private View getViewOnDialog(String url) {
        View view = LayoutInflater.from(this).inflate(R.layout.image_ditial_dialog, null);
        ImageView iv = (ImageView) view.findViewById(R.id.ivDetial);
        LinearLayout layClose = (LinearLayout) view.findViewById(R.id.layClose);
        layClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageDialog.dismiss();
            }
        });

        ImageHelper.loadUrlImgNoCacheNoDefaultImg(this, url, iv);
        return view;
    }

    //Dialog大小设置
    private void dialogWide(Dialog dialog) {
        // Sizes the dialog to 90% of the display width and 80% of its height, so a 1080x1920
        // display gives 972x1536, then shows it.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9);
        lp.height = (int) (display.getHeight() * 0.8);
        Window window = dialog.getWindow();

        window.setAttributes(lp);
        dialog.show();
    }


}
