/*
 * Shows a paged list of parent questions, limited to one category when one is given, together with
 * a list of experts, in a RecyclerView under a pull-to-refresh layout. Every load goes through
 * LoadQuestionsTask. A normal load fetches the first page, and a load-more sends the id of the
 * last question held as a cursor. Each response is parsed into the shared questions and professors
 * lists, which MultipleItemAdapter reads directly, so the adapter is created once and is only
 * notified after that. A refresh empties both lists first, and endReached, set when a response has
 * no question list, blocks load-more until the next normal load.
 */
package com.draroren.xqjyp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ParentSchoolActivity;
import com.draroren.xqjyp.adapter.MultipleItemAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.ProfessorBean;
import com.draroren.xqjyp.entity.QuestionBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.EndlessScrollListener;
import com.draroren.xqjyp.widget.FullyLinearLayoutManager;
import com.draroren.xqjyp.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	// 引用的工具类
	private ParentApi apiClient;

	// 列表的控件以及适配器
	private MultipleItemAdapter adapter;
	/**
	 * Both lists are handed by reference to the adapter on the first parsed response, so they must
	 * be changed in place and never replaced.
	 */
	private List<QuestionBean> questions = new ArrayList<QuestionBean>();
	private List<ProfessorBean> professors = new ArrayList<ProfessorBean>();
	private RecyclerView recyclerView;
	private MySwipeRefreshLayout refreshLayout;
	private FullyLinearLayoutManager layoutManager;
	private EndlessScrollListener scrollListener;

	// 网络请求标识值
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_LOAD_MORE = 1;

	// 和分页加载相关的变量
	private String schoolName;
	private String cate; // 问题分类id，null时为全部问题
	/**
	 * Cursor for load-more: after questions with ids 30, 29 and 28 are listed it is 28, and the
	 * request sends the string "28".
	 */
	private int lastQuestionId; // 列表中最后一个对象的id
	/**
	 * Written on the background thread at the start of a normal load and on the UI thread after
	 * parsing; read before each load-more.
	 */
	private boolean endReached = false;
	public static QuestionCateFragment instance = null;

	/**
	 * Context
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();

		/** * 保存当前实例 */
		instance = this;
		apiClient = new ParentApi(getLanguage());
		// Read once from a static field of ParentSchoolActivity, so the value set there before
		// this fragment is created is the one the adapter gets.
		schoolName = ParentSchoolActivity.title;
		// Without arguments or without a "cate" key, cate stays null and the request covers all
		// questions.
		cate = getArguments() != null ? getArguments().getString("cate") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.question_all, container, false);
		initViews(view);
		setupListeners();

		// setRefreshing does not call onRefresh, so the spinner is shown by hand; onPostExecute
		// hides it, or onPreExecute does when there is no network.
		refreshLayout.setRefreshing(true);
		// 查看全部加载列表
		new LoadQuestionsTask(TYPE_NORMAL).execute();

		return view;
	}

	/**
	 * 对控件进行初始化
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_question_list);
		refreshLayout = (MySwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue);
		layoutManager = new FullyLinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
	}

	/**
	 * 建立控件监听事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setupListeners() {
		refreshLayout.setOnRefreshListener(this);

		// 加载更多
		scrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore() {
				// refresh时也不该请求更多
				if (endReached == false
						&& refreshLayout.isRefreshing() == false) {
					new LoadQuestionsTask(TYPE_LOAD_MORE).execute();
				}
			}
		};
		recyclerView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新，需要将列表的所有数据都清理掉，同时将加载更多恢复到初始状态
		if (questions == null || adapter == null || scrollListener == null) {
			return;
		}

		questions.clear();
		professors.clear();
		scrollListener.reset(0, true);

		refreshLayout.setRefreshing(true);
		new LoadQuestionsTask(TYPE_NORMAL).execute();
	}

	class LoadQuestionsTask extends AsyncTask<String, String, String> {
		/**
		 * 异步请求的分类
		 */
		private int requestType;

		public LoadQuestionsTask(int type) {
			requestType = type;
		}

		@Override
		protected void onPreExecute() {
			// A task cancelled here never runs doInBackground and never reaches onPostExecute, so
			// the spinner has to be stopped in this method.
			if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
				showToast(R.string.network_connection_error);
				refreshLayout.setRefreshing(false);
				cancel(true);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = null;
			if (requestType == TYPE_NORMAL) {
				// Reset before the request so that a response without a question list can mark the
				// end again; load-more leaves the flag as it is.
				endReached = false;
				strResult = apiClient.getQuestionList(
						PrefsHolder.loginPrefs.getString("parentsid",
								""), PrefsHolder.loginPrefs.getString(
								"parentspwd", ""), cate);
			} else {
				strResult = apiClient.getQuestionLoadMore(
						PrefsHolder.loginPrefs.getString("parentsid",
								""), PrefsHolder.loginPrefs.getString(
								"parentspwd", ""), cate,
						"" + lastQuestionId);
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String result) {
			refreshLayout.setRefreshing(false);
			// A null body is only reported; the lists and the adapter keep their state.
			if (result == null) {
				showToast(R.string.network_connection_error);
			} else {
				try {
					JSONObject jsonObj = new JSONObject(result);

					// 首先获取专家列表的信息
					JSONArray expertArray = jsonObj.optJSONArray("expertlist");
					// Experts are appended from every response that carries them, and only
					// onRefresh empties this list.
					if (expertArray != null) {
						for (int i = 0; i < expertArray.length(); i++) {
							ProfessorBean professor = new ProfessorBean();
							professor.id = expertArray.getJSONObject(i).optInt(
									"id");
							professor.nickName = expertArray.getJSONObject(i)
									.optString("nickname");
							professor.professorName = expertArray
									.getJSONObject(i).optString("username");
							// The relative picture path from the server is joined to a fixed host
							// prefix.
							professor.professorPic = "http://school.example"
									+ expertArray.getJSONObject(i).optString(
											"userpic");
							professors.add(professor);
						}
					}

					// 获取问题列表内容
					JSONArray jsonArray = jsonObj.optJSONArray("questionlist");

					// Only a missing question list marks the end; a present but empty array leaves
					// endReached false, so load-more can still fire.
					if (jsonArray == null) {
						endReached = true;
					} else {
						for (int i = 0; i < jsonArray.length(); i++) {
							QuestionBean question = new QuestionBean();
							question.setId(jsonArray.getJSONObject(i).optInt("id"));
							question.setTitle(jsonArray.getJSONObject(i).optString(
									"title"));
							question.setParentName(jsonArray.getJSONObject(i)
									.optString("parentsname"));
							question.setDate(jsonArray.getJSONObject(i).optLong(
									"date"));
							question.setQuestionClass(jsonArray.getJSONObject(i)
									.optInt("question_class"));
							question.setAnswerName(jsonArray.getJSONObject(i)
									.optString("answer_name"));
							question.setParentsAvatar(jsonArray.getJSONObject(i)
									.optString("parentsavatar"));
							question.setUrl(jsonArray.getJSONObject(i).optString(
									"url"));

							// An empty file_path means the question has no voice, so null is
							// stored rather than the bare host prefix.
							if (!jsonArray.getJSONObject(i)
									.optString("file_path").equals("")) {
								question.setVoicePath("http://school.example"
										+ jsonArray.getJSONObject(i).optString(
												"file_path"));
							} else {
								question.setVoicePath(null);
							}

							questions.add(question);
						}
					}

					// With no questions the cursor keeps its earlier value.
					if (questions.size() != 0) {
						lastQuestionId = questions.get(questions.size() - 1)
								.getId();
					}

					// The adapter holds the same list objects, so every later response only needs
					// notifyDataSetChanged.
					if (adapter == null) {
						adapter = new MultipleItemAdapter(context, questions,
								professors, schoolName,
								getChildFragmentManager());
						recyclerView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * ＊ 创建一个Handler
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// what 0 turns pull-to-refresh off and 1 turns it back on, and other values change
			// nothing; returning false lets the Handler's own handleMessage run as well.
			if (0 == msg.what) {
				refreshLayout.setEnabled(false);
			}
			if (1 == msg.what) {
				refreshLayout.setEnabled(true);
			}
			return false;
		}
	});

}
