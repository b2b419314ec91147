package com.ellaza.meldeza.launcher.download.newdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.mapdal.DatastoreItem;
import com.fgfavn.android.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The offline data page: its layouts hold what DownLoadPage finds, and its tree lists open and
 * close provinces, report the row tapped and the row to delete, and keep open provinces open
 * when the page sets fresh rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeRecyclerAdapterTest {

	/** A province or city row, built as the page builds them (ItemHelperFactory, item_datastore_allh). */
	public static class Row extends TreeItemGroup<DatastoreInfo> {
		@Override
		public List<TreeItem> initChildsList(DatastoreInfo info) {
			return ItemHelperFactory.createTreeItemList(info.getCityInfos(), Row.class, this, getDataOwner());
		}

		@Override
		public int initLayoutId() {
			return R.layout.item_datastore_allh;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder) {
			viewHolder.setText(R.id.tv_content, getData().getItemName());
		}
	}

	private Context mContext;
	private RecyclerView mParent;
	private final List<DatastoreInfo> mClicked = new ArrayList<DatastoreInfo>();
	private final List<DatastoreInfo> mDeleted = new ArrayList<DatastoreInfo>();

	@Before
	public void setUp() {
		mContext = Robolectric.buildActivity(Activity.class).create().get();
		mParent = new RecyclerView(mContext);
		mParent.setLayoutManager(new LinearLayoutManager(mContext));
	}

	private static DatastoreInfo info(String id, String name, DatastoreInfo... cities) {
		DatastoreItem item = new DatastoreItem();
		item.id = id;
		item.name = name;
		item.hasSubnodes = cities.length > 0;
		DatastoreInfo info = new DatastoreInfo(item);
		if (cities.length > 0) {
			info.setCityInfos(new ArrayList<DatastoreInfo>(Arrays.asList(cities)));
		}
		return info;
	}

	/** Beijing alone, Hebei with two cities: a fresh set each call, as the page rebuilds them. */
	private static List<DatastoreInfo> provinces() {
		return Arrays.asList(info("cn/bj", "北京"),
				info("cn/he", "河北", info("cn/he/sjz", "石家庄"), info("cn/he/bd", "保定")));
	}

	private TreeRecyclerAdapter adapter(TreeRecyclerAdapter.PageType page, int owner) {
		TreeRecyclerAdapter adapter = new TreeRecyclerAdapter(page);
		adapter.setCacheExpandEnable(true);
		adapter.setDatas(ItemHelperFactory.createTreeItemList(provinces(), Row.class, null, owner));
		adapter.setOnItemClickListener(new TreeRecyclerAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(int viewType, int datasOwner, int absPostion, DatastoreInfo datastoreInfo) {
				assertEquals(owner, datasOwner);
				mClicked.add(datastoreInfo);
			}
		});
		adapter.setOnDeleteClickListener(new TreeRecyclerAdapter.OnDeleteClickListener() {
			@Override
			public void onDelete(DatastoreInfo datastoreInfo) {
				mDeleted.add(datastoreInfo);
			}
		});
		return adapter;
	}

	private ViewHolder row(TreeRecyclerAdapter adapter, int position) {
		ViewHolder holder = adapter.onCreateViewHolder(mParent, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return holder;
	}

	private static String name(ViewHolder holder) {
		return ((TextView) holder.getView(R.id.tv_content)).getText().toString();
	}

	@Test
	public void downLoadPageLayoutsHoldWhatDownLoadPageFinds() {
		View page = View.inflate(mContext, R.layout.lay_datastore, null);
		assertTrue(page.findViewById(R.id.datastore_vp) instanceof ViewPager);
		assertNotNull(page.findViewById(R.id.title_back));
		assertTrue(page.findViewById(R.id.city_text) instanceof TextView);
		assertTrue(page.findViewById(R.id.download_text) instanceof TextView);

		LinearLayout downloads = (LinearLayout) View.inflate(mContext, R.layout.datastore_download_list, null);
		assertTrue(downloads.findViewById(R.id.rl_empty_view) instanceof RelativeLayout);
		assertTrue(downloads.findViewById(R.id.llyt_datastore_download) instanceof LinearLayout);
		assertTrue(downloads.findViewById(R.id.tv_empty_view) instanceof TextView);
		assertTrue(downloads.findViewById(R.id.datastore_download_list) instanceof RecyclerView);
		assertTrue(downloads.findViewById(R.id.update_all) instanceof TextView);
		assertTrue(downloads.findViewById(R.id.start_all) instanceof TextView);
		assertTrue(downloads.findViewById(R.id.pause_all) instanceof TextView);

		LinearLayout cities = (LinearLayout) View.inflate(mContext, R.layout.ndatastore_city_list, null);
		assertTrue(cities.findViewById(R.id.id_datastore_note) instanceof TextView);
		assertTrue(cities.findViewById(R.id.city_list) instanceof RecyclerView);

		// The row ProvinceItemParent binds.
		View row = View.inflate(mContext, R.layout.item_datastore_allh, null);
		assertSame(row, row.findViewById(R.id.data_store_con_layout));
		for (int id : new int[] { R.id.tv_content, R.id.tv_datastore_message, R.id.datastore_item_size,
				R.id.btn_download, R.id.btn_download_delete }) {
			assertTrue(row.findViewById(id) instanceof TextView);
		}
		assertNotNull(row.findViewById(R.id.iv_datastore_new));
		assertNotNull(row.findViewById(R.id.progress_line));
		assertTrue(row.findViewById(R.id.datastreo_item_expand_indicator) instanceof ImageView);
	}

	@Test
	public void aProvinceOpensAndClosesAndACityTappedIsReported() {
		TreeRecyclerAdapter adapter = adapter(TreeRecyclerAdapter.PageType.CITY_PAGE, 1);
		assertEquals(2, adapter.getItemCount());

		row(adapter, 1).itemView.performClick(); // 河北 opens
		assertEquals(4, adapter.getItemCount());
		assertEquals("石家庄", name(row(adapter, 2)));
		assertEquals("保定", name(row(adapter, 3)));
		assertTrue(mClicked.isEmpty());

		row(adapter, 3).itemView.performClick(); // a city: to the page
		row(adapter, 0).itemView.performClick(); // a province without cities: to the page
		assertEquals("cn/he/bd", mClicked.get(0).getItemId());
		assertEquals("cn/bj", mClicked.get(1).getItemId());

		row(adapter, 1).itemView.performClick(); // 河北 closes
		assertEquals(2, adapter.getItemCount());
		assertEquals(2, mClicked.size());
	}

	@Test
	public void deleteReportsItsRow() {
		TreeRecyclerAdapter adapter = adapter(TreeRecyclerAdapter.PageType.DOWNLOAD, 0);
		row(adapter, 1).getView(R.id.btn_download_delete).performClick();
		assertEquals(1, mDeleted.size());
		assertEquals("cn/he", mDeleted.get(0).getItemId());
		assertEquals(2, adapter.getItemCount());
	}

	@Test
	public void anOpenProvinceStaysOpenWhenThePageSetsFreshRows() {
		TreeRecyclerAdapter adapter = adapter(TreeRecyclerAdapter.PageType.DOWNLOAD, 0);
		row(adapter, 1).itemView.performClick();
		// As DownLoadPage refreshes its download list: new items for the same data.
		adapter.setDatas(ItemHelperFactory.createTreeItemList(provinces(), Row.class, null, 0),
				TreeRecyclerType.SHOW_EXPAND);
		assertEquals(4, adapter.getItemCount());
		assertEquals("石家庄", name(row(adapter, 2)));

		row(adapter, 1).itemView.performClick();
		adapter.setDatas(ItemHelperFactory.createTreeItemList(provinces(), Row.class, null, 0));
		assertEquals(2, adapter.getItemCount());
	}
}
