/*
 * Shows a fixed usage notice and disclaimer text. A back button closes the hosting activity, and a
 * home button closes it and also one more activity popped from the app's activity stack.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;

public class UsageView extends LinearLayout {
    private Context context;

    public UsageView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.usage, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initialize();
    }
    private void initialize() {
        // Both handlers cast context to ActivityController, so this view must be hosted by one.
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityController) (context)).finish();
            }
        });
        Button btn_home=(Button)findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityController) (context)).finish();
                // After this screen is finished, the next activity is popped from MetroApp's stack
                // and finished too. A null pop means there is nothing further to close.
                Activity activity = MetroApp.getAppUtil().pop();
                if(activity != null){
                    activity.finish();
                }
            }
        });
        TextView tv_usage=(TextView)findViewById(R.id.tv_usage);
        // The notice is built in code as one string, with newlines separating the headed sections,
        // so any change to the wording is made here.
        tv_usage.setText("重要告示\n"+
        "样本交通机构尽力更新系统的信息的同时,并未对本系统数据的准确性、完整性、使用或更新负上法律责任;而此数据内容不能诠释为提供意见或提出建议,及不应据此作为任何决定或行动的基准,尤其是(因此而产生的)实际结果及发展,可能与本系统所表达的任何预测、意见或期望存在重大差异,有关信息、数据以车站及列车现场服务提供及现场公告为准。\n"+
        "本系统包含一些连接其他网页的超文本链接(hypertext-links), 样本交通机构不承担审核这类型其他系统的任何数据或意见,亦不会对这些数据或意见负责,或负上任何法律责任。\n\n"+
        "“样本交通官方APP” 的版权\n"+
        "样本交通机构保留所有在 样本交通官方APP 提供的信息的版权,包括文本、图形、图像和其他内容。样本交通机构禁止任何未经书面许可的服务器\"镜像\"、修改信息、重新使用程序内的文字或图形、同时严禁将任何数据作商业用途。\n\n"+
        "免责声明及法律责任的限制\n"+
        "本系统是由样本交通机构根据“现状”及“可用性”而提供的。样本交通机构及其附属机构均不会对本系统的运作,或其内容的准确性,周全性或完整性,做出任何明示或暗示的表述或保证。\n\n"+
        "有关数据的准确性\n"+
        "样本交通机构已致力确保本程序的数据尽量准确,但是,样本交通机构保留权利随时做出更改,更正或改善而不作另行通知。样本交通机构不保证数据库的准确性、彻底性、质量或有效性。此外,样本交通机构不承担任何直接或间接因数据错误、遗漏或不符所造成的损失。 ");
    }
}
