/*
 * Process list in mode 0 with a "Kill Selected Processes" button; each time it is created it also
 * launches NPRegWizard on top of the list.
 */
package com.zenrarex.indiaantivirus;

import android.content.Intent;
import android.os.Bundle;

public class TKList extends TKActivity {

    @Override
    protected int getListMode() {
        return 0;
    }
    
    @Override
    protected String getActionLabel() {
        return "Kill Selected Processes";
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
    	this.startActivity(new Intent(TKList.this, NPRegWizard.class));
    	super.onCreate(savedInstanceState);
    }
}
