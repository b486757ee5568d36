/*
 * Shows all saved records as a grid of preview images, two per row, and hands loading, layout,
 * deletion and opening to a BrowserUtil bound to this activity. The add button opens the editor,
 * and tapping a preview opens the detail screen. Both return here through onActivityResult, which
 * reloads the grid only on result code 1. A context menu on a preview chooses between opening and
 * deleting it.
 */
package com.android.fr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;

import net.youmi.android.AdManager;

public class BrowerActivity extends Activity {
	private TableLayout table;
	private ImageView add;
	private BrowserUtil util;
	private ImageView choosedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 30,
				false); // 初始化SDK
		Resource.getInstatnce(this);

		table = (TableLayout) findViewById(R.id.table);
		add = (ImageView) findViewById(R.id.browser_bar_add);
		add.setOnClickListener(new AddClickListener());

		util = new BrowserUtil(this);
		// Runs before initResource so that the welcome record created on first launch is already
		// there for the first load.
		util.initApplication();
		util.initResource();
		util.refresh(table);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code, so a 1 from the editor and a 1
		// passed on by the detail screen both reload.
		if (resultCode == 1) {
			util.initResource();
			util.refresh(table);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class AddClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BrowerActivity.this, RecordActivity.class);
			BrowerActivity.this.startActivityForResult(intent, 1);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 1, 1, "打开");
		menu.add(0, 2, 2, "删除");
		// Kept so that onContextItemSelected knows which preview was pressed; BrowserUtil maps
		// that view back to its record id.
		choosedView = (ImageView) v;
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 2) {
			util.deleteItem(choosedView, table);
		} else if (item.getItemId() == 1) {
			util.openItem(choosedView);
		}
		return super.onContextItemSelected(item);
	}

}
