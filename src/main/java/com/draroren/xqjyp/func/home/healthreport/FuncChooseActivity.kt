/*
 * Shows a chooser screen whose header tip button and two body buttons each start another activity
 * with an Intent. The tip button opens BaseWebViewActivity with a fixed url and title. Each body
 * button opens FuncDisplayActivity with an integer "func_type" and a "title" extra, and that
 * screen uses the type to decide which records to load.
 */
package com.draroren.xqjyp.func.home.healthreport

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.draroren.xqjyp.R
import com.draroren.xqjyp.activity.BaseActivity
import com.draroren.xqjyp.activity.BaseWebViewActivity

class FuncChooseActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_func_choose);
        setTitleText(intent.getStringExtra("title"));
        showBackButton("");
        setRightButton(R.drawable.btn_header_health_tip, object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@FuncChooseActivity, BaseWebViewActivity::class.java)
                intent.putExtra("url", "http://health.example/pmobile.php?s=/Health/refer")
                intent.putExtra("title", "健康小提示")
                startActivity(intent)
            }
        })

        val btnTemp = findViewById<Button>(R.id.mBtnTemp)
        btnTemp.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@FuncChooseActivity, FuncDisplayActivity::class.java)
                // Type 0 selects the temperature view in FuncDisplayActivity. These numbers must
                // match the when branches in its initViews and refreshData, or that screen shows
                // an error toast.
                intent.putExtra("func_type", 0);
                intent.putExtra("title", "体温");
                startActivity(intent);
            }
        })

        val btnHeightWeight = findViewById<Button>(R.id.mBtnHaW)
        btnHeightWeight.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@FuncChooseActivity, FuncDisplayActivity::class.java)
                // Type 1 selects the height and weight view there.
                intent.putExtra("func_type", 1);
                intent.putExtra("title", "身高体重");
                startActivity(intent);
            }
        })
    }
}
