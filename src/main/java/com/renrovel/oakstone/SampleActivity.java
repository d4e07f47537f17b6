/*
 * Builds a growing list of input rows in code. Each row is a horizontal layout with an EditText
 * taking 85 of 100 weight and an arrow ImageView taking the other 15. Tapping a row's image in its
 * first state logs the text, switches the icon to a close mark and adds the next row; tapping it
 * again hides that row. Each row's state and view IDs travel in its image's tag, so no field
 * tracks individual rows.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SampleActivity extends Activity {
    private LinearLayout linearLayoutMain;
    /**
     * ID bases: row n uses 100+n for the image, 1000+n for the text and 10000+n for the layout, so
     * row 2 gets 102, 1002 and 10002.
     */
    private int imageViewID = 100;
    private int editTextID = 1000;
    private int linearLayoutID = 10000;
    /**
     * Counts rows added. It only grows, so rows hidden later still count toward the limit of four.
     */
    private int listCounter = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        linearLayoutMain = (LinearLayout)findViewById(R.id.linear_layout);
        createDoctorListView();
    }
    private void createDoctorListView(){
        // Allows rows for counter values 0 to 3. The fourth row's image still flips to close, but
        // the call it makes adds nothing.
        if(listCounter < 4){
            LinearLayout linearLayout = new LinearLayout(SampleActivity.this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setId(listCounter + linearLayoutID);
            linearLayout.setWeightSum(100f);

            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            editTextParams.weight = 85;

            EditText editText = new EditText(SampleActivity.this);
            editText.setTextColor(Color.BLACK);
            editText.setHeight(50);
            editText.setLayoutParams(editTextParams);
            editText.setTextSize(11);
            editText.setId(listCounter + editTextID);

            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
            imageViewParams.weight = 15;
            ImageView imageView = new ImageView(SampleActivity.this);
            imageView.setBackgroundResource(R.drawable.img_down_arrow);
            imageView.setLayoutParams(imageViewParams);
            imageView.setId(listCounter + imageViewID);
            imageView.setMaxHeight(30);
            imageView.setMaxWidth(30);

            // The tag has the form state####imageID####layoutID####editTextID; for the first row
            // it is "PLUS####100####10000####1000".
            imageView.setTag("PLUS"+"####"+String.valueOf(listCounter + imageViewID)+
                    "####"+String.valueOf(listCounter + linearLayoutID)+
                    "####"+String.valueOf(listCounter + editTextID));


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Index 2 is the row layout ID and index 3 the EditText ID, matching the tag
                    // order built when the row was created.
                    String[] tagValueArray = view.getTag().toString().split("####");
                    String value = tagValueArray[0];
                    if(value.equals("PLUS")){
                        view.setTag("CLOSE"+"####"+tagValueArray[1]+
                                "####"+tagValueArray[2]+
                                "####"+tagValueArray[3]);
                        EditText editText = (EditText) findViewById(Integer.parseInt(tagValueArray[3]));
                        System.out.println("EDIT TEXT VALUE: "+editText.getText().toString());

                        view.setBackgroundResource(R.drawable.close);
                        // Incremented before the call so the new row gets the next set of IDs and
                        // the limit check sees the new count.
                        listCounter++;
                        createDoctorListView();
                    }else if(value.equals("CLOSE")){
                        LinearLayout linearLayout1 = (LinearLayout)findViewById(Integer.parseInt(tagValueArray[2]));
                        linearLayout1.setVisibility(View.GONE);
                    }




                }
            });


            linearLayout.addView(editText);
            linearLayout.addView(imageView);



            linearLayoutMain.addView(linearLayout);
        }
    }
}
