/*
 * Lets a signed-in user write a review for the shop of the CourseBean passed in the intent. The
 * four rating rows take their labels from the bean's ReviewConfigBean options, and each row's
 * value is chosen from a five-item dialog. Dialog callbacks store the chosen ids in sort1Vlaue to
 * sort4Vlaue, and post() reads them back. post() checks the form in a fixed order, then sends one
 * form request and reacts to the JSON reply.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.http.Http;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.hahaertong.bean.CourseBean;
import com.fenlanix.hahaertong.bean.ReviewConfigBean;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.lgc.fastscroll.CustomProgressDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReviewUI extends Activity {

    /**
     * Set only on the signed-in path of onCreate; it supplies the shop id sent with the review.
     */
    CourseBean bean;
    Activity context;
    /**
     * Read from bean; its options map holds the labels under keys "sort1" to "sort4", which post()
     * also uses in its prompts.
     */
    ReviewConfigBean config;
    /**
     * Stays null when the user is not signed in, because no layout is set and no UI is built on
     * that path.
     */
    UI ui;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // When not signed in, this class and its intent are stored with setLoginBack, then
        // GOTO.execute is called with ShouJiUI; the rest of onCreate is skipped.
        if (!AuthenticationContext.isAuthenticated()) {//跳转登录
            HistoryActivityStack.setLoginBack(AddReviewUI.class, getIntent());
            GOTO.execute(context, ShouJiUI.class, new Intent(), true);
        } else {
            this.setContentView(R.layout.add_review);
            // The launching intent must carry a CourseBean under the key "bean".
            bean = (CourseBean) getIntent().getExtras().get("bean");
            config = bean.getReviewConfigBean();
            // Must come after setContentView, because UI's field initializers and constructor look
            // up views in the add_review layout.
            ui = new UI();
            CommonUtil.back(context);
        }
    }

    /**
     * Binds the form views and wires the click handlers; its field initializers run before the
     * constructor body, so the views exist by the time listeners are attached.
     */
    class UI {
        EditText content = (EditText) findViewById(R.id.content);
        EditText price = (EditText) findViewById(R.id.price);
        TextView sort1 = (TextView) findViewById(R.id.sort1);
        TextView sort2 = (TextView) findViewById(R.id.sort2);
        TextView sort3 = (TextView) findViewById(R.id.sort3);
        TextView sort4 = (TextView) findViewById(R.id.sort4);
        /**
         * post() reads the checked id of this group to get the overall rating.
         */
        RadioGroup totallyReview = (RadioGroup) findViewById(R.id.totally_review);


        public UI() {
            TextView sort1Lable = (TextView) findViewById(R.id.sort1_lable);
            TextView sort12Lable = (TextView) findViewById(R.id.sort2_lable);
            TextView sort3Lable = (TextView) findViewById(R.id.sort3_lable);
            TextView sort4Lable = (TextView) findViewById(R.id.sort4_lable);
            TextView priceName = (TextView) findViewById(R.id.price_name);
            priceName.setText(config.getPriceName());

            // Each option value is cast to CharSequence, so the options map must hold text for
            // each of the four keys.
            sort1Lable.setText((CharSequence) config.getOptions().get("sort1"));
            sort12Lable.setText((CharSequence) config.getOptions().get("sort2"));
            sort3Lable.setText((CharSequence) config.getOptions().get("sort3"));
            sort4Lable.setText((CharSequence) config.getOptions().get("sort4"));


            // The four wrappers share showSelector and differ only in which outer field and
            // TextView the callback fills. For example, picking the third item stores "3" in
            // sort1Vlaue and shows "一般".
            findViewById(R.id.sort1Wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelector(new SelectorCall() {
                        @Override
                        public void call(String id, String value) {
                            sort1Vlaue = id;
                            sort1.setText(value);
                        }
                    });
                }
            });
            findViewById(R.id.sort2Wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelector(new SelectorCall() {
                        @Override
                        public void call(String id, String value) {
                            sort2Vlaue = id;
                            sort2.setText(value);
                        }
                    });
                }
            });
            findViewById(R.id.sort3Wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelector(new SelectorCall() {
                        @Override
                        public void call(String id, String value) {
                            sort3Vlaue = id;
                            sort3.setText(value);
                        }
                    });
                }
            });
            findViewById(R.id.sort4Wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelector(new SelectorCall() {
                        @Override
                        public void call(String id, String value) {
                            sort4Vlaue = id;
                            sort4.setText(value);
                        }
                    });
                }
            });
            findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    post();
                }
            });

        }

        /**
         * The dialog lists the static values array, and the tapped index picks the same position
         * in ids. For example, which=0 passes ("5", "很好") to the callback.
         */
        public void showSelector(final SelectorCall selectorCall) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("请选择评价")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(values, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectorCall.call(ids[which], values[which]);
                        }
                    }).create();
            alertDialog.show();
        }

    }

    /**
     * Shared by the UI callbacks and post(); each stays null until its row has been chosen, and
     * post() treats null or empty as not chosen.
     */
    private String sort1Vlaue, sort2Vlaue, sort3Vlaue, sort4Vlaue;


    /**
     * Parallel to ids: each position pairs a label with the score sent to the server, so both
     * arrays must keep the same length and order.
     */
    private static String[] values = {"很好", "好", "一般", "差", "很差"};

    private static String[] ids = {"5", "4", "3", "2", "1"};


    /**
     * Checks run in order: overall rating, then sort1 to sort4, then content length. The first
     * failure shows a toast and nothing is sent.
     */
    public void post() {
        // getCheckedRadioButtonId returns -1 when no button is checked, so the <= 0 test catches
        // an empty selection.
        if (ui.totallyReview.getCheckedRadioButtonId() <= 0) {
            com.fenlanix.android.core.tools.ToastUtil.show(context, "请选择总体评价", 1);
        } else if (sort1Vlaue == null || sort1Vlaue.equals("")) {
            com.fenlanix.android.core.tools.ToastUtil.show(context, "请给出" + config.getOptions().get("sort1") + "的评价", 1);
        } else if (sort2Vlaue == null || sort2Vlaue.equals("")) {
            com.fenlanix.android.core.tools.ToastUtil.show(context, "请给出" + config.getOptions().get("sort2") + "的评价", 1);
        } else if (sort3Vlaue == null || sort3Vlaue.equals("")) {
            com.fenlanix.android.core.tools.ToastUtil.show(context, "请给出" + config.getOptions().get("sort3") + "的评价", 1);
        } else if (sort4Vlaue == null || sort4Vlaue.equals("")) {
            com.fenlanix.android.core.tools.ToastUtil.show(context, "请给出" + config.getOptions().get("sort4") + "的评价", 1);
        } else {
            // "2" is kept if the checked id matches none of val_1, val_2 or val_3.
            String totallyReview = "2";
            if (ui.totallyReview.getCheckedRadioButtonId() == R.id.val_1) {
                totallyReview = "1";
            } else if (ui.totallyReview.getCheckedRadioButtonId() == R.id.val_2) {
                totallyReview = "2";
            } else if (ui.totallyReview.getCheckedRadioButtonId() == R.id.val_3) {
                totallyReview = "3";
            }

            // The price may be an empty string and is sent as it is.
            String price = ui.price.getText().toString();
            if (price == null) {
                price = "";
            }

            String content = ui.content.getText().toString();
            // The content must have at least 8 characters; a 7-character text is rejected with a
            // toast.
            if (content == null || content.equals("") || content.length() < 8) {
                com.fenlanix.android.core.tools.ToastUtil.show(context, "请输入8个字以上的评价", 1);
            } else {
                // The builder comes seeded with the parameters from getTokenBodyParams, and the
                // review fields are added after them.
                FormBody.Builder body = AuthenticationContext.getUserAuthentication().getTokenBodyParams();
                body.add("id", bean.getShopId());
                body.add("price", price);
                body.add("totally_review", totallyReview);
                body.add("sort1", sort1Vlaue);
                body.add("sort2", sort2Vlaue);
                body.add("sort3", sort3Vlaue);
                body.add("sort4", sort4Vlaue);
                body.add("content", content);

                body.add("fromweb", "20");

                // The progress dialog is shown before the request and dismissed first in the
                // callback, whatever the reply.
                final CustomProgressDialog dialog = new CustomProgressDialog(this, "提交中", R.anim.hei_loading);
                dialog.show();
                Http.post(this, "https://www.kidsapp.example/index.php?app=mshop_evaluate", body, new com.fenlanix.android.core.data.JsonDataInvoker() {
                    @Override
                    public void invoke(JSONObject result) throws JSONException {
                        dialog.dismiss();
                        // An "error" key takes precedence and its message is shown. A "review_id"
                        // key means success and moves on to ReviewSuccessUI. Any other reply gets
                        // a generic failure toast.
                        if (result.has("error")) {
                            com.fenlanix.android.core.tools.ToastUtil.show(context, result.getString("error"), 1);
                        } else if (result.has("review_id")) {
                            //完成评价
                            GOTO.execute(context, ReviewSuccessUI.class, new Intent(), true);
                        } else {
                            com.fenlanix.android.core.tools.ToastUtil.show(context, "提交失败,请稍后再试", 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback from showSelector: id is the score string from ids, and value is the matching
     * label.
     */
    interface SelectorCall {
        void call(String id, String value);
    }

}
