/*
 * Shows and edits one account's bet settings: a store name, a credit line, an odds type picked
 * with two check boxes that exclude each other, and one row per item with odds and return-water
 * drop-downs. Settings are fetched through LotteryServerApi, handed to loader 0, and bound to the
 * views once the loader delivers them; the view becoming visible repeats that fetch. Picking a
 * return-water value copies the same value to a group of following rows, and the odds spinner of a
 * row moves its partner. selectionState and skipCount keep initial and programmatic selection
 * events from cascading. The commit button writes the edited fields back into the held model and
 * submits it.
 */
package app.bet2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.internal.Objects;
import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.InfoItemModel;
import com.brasaren.newfiveseven.integration.model.InfoModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;
import com.brasaren.newfiveseven.integration.ui.base.BaseActivity;

import app.bet.BetRepository;
import app.bet.LotteryServerApi;
import app.account.ui.PromptDialog;
import app.toast.AnalyticsLogger;
import app.loader.InfoLoader;

import java.util.ArrayList;

public class BetSettingsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener
{

    private LinearLayout itemContainer;
    private TextView creditText;
    private CheckBox oddsCheckOne;
    private CheckBox oddsCheckZero;
    private Button commitButton;
    /**
     * Row models from the last bound info; list index i matches row i in both spinner lists and
     * also stores that row's current selection index.
     */
    private ArrayList<InfoItemModel> itemModels;
    /**
     * Filled in row order by buildItemRows; a row whose array is null still has its spinner here,
     * just without adapter or listener.
     */
    private ArrayList<Spinner> returnWaterSpinners;
    private ArrayList<Spinner> oddsSpinners;
    private EditText storeNameEdit;
    private InfoModel infoModel;
    /**
     * Set once the view is inflated; setUserVisibleHint leaves the views alone until then, since
     * the hint can arrive before any view exists.
     */
    private boolean viewCreated;
    private ProgressBar progressBar;
    /**
     * Counts selection events ignored since the last row rebuild; see onItemSelected.
     */
    private int skipCount = 0;
    // 0: 由赔率下拉框触发联动, 1: 由退水下拉框触发联动, 2: 无联动
    private int selectionState = 2;

    /**
     * 加载资讯
     */
    private void loadInfo()
    {
        // The API is chosen per selected account. The result goes through loader 0 rather than
        // straight into bindInfo, so binding happens in onLoadFinished.
        LotteryServerApi.selectApi(MainActivity.selectedAccount).getInfo(getActivity(), new LotteryServerApi.ResultCallback<InfoModel>()
        {
            @Override
            public void onMessage(String message)
            {
                // A server message is shown through the activity's logout dialog, and is skipped
                // when the fragment has no activity.
                super.onMessage(message);
                if (getActivity() != null)
                {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
            }

            @Override
            public void onResult(InfoModel model)
            {
                super.onResult(model);
                // The reply can arrive after the fragment has been removed; touching the loader or
                // views then would fail.
                if (!isAdded() || isDetached())
                {
                    return;
                }
                infoModel = model;
                // Loader 0 was created by initLoader in onActivityCreated, so this cast relies on
                // onActivityCreated having run first.
                Loader loader = getLoaderManager().getLoader(0);
                ((InfoLoader) loader).setInfoModel(infoModel);
                loader.forceLoad();
                // The store name is filled in at once, before the loader delivers and the rows are
                // built.
                storeNameEdit.setText(infoModel.getStoreName());
            }
        });
    }

    /**
     * 建立消息窗口
     *
     * @param message 消息
     * @return 窗口
     */
    private View createMessageView(String message)
    {
        // Inflated without a parent; the caller adds it to itemContainer just before the matching
        // row.
        View view = View.inflate(getActivity(), R.layout.bet_message_row, null);
        TextView textView = view.findViewById(R.id.no_type_text);
        textView.setText(message);
        return view;
    }

    /**
     * 建立片段
     *
     * @param index 序号
     * @return 片段
     */
    public static BetSettingsFragment newInstance(int index)
    {
        BetSettingsFragment fragment = new BetSettingsFragment();
        Bundle args = new Bundle();
        // The page index is stored under PageIndex in the arguments.
        args.putInt("PageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置按传背景
     *
     * @param drawableResId 背景
     */
    @SuppressWarnings("deprecation")
    private void setButtonBackground(int drawableResId)
    {
        // Uses the deprecated Resources.getDrawable, hence the suppression; commitButton must
        // already be bound by onViewCreated.
        Drawable drawable = getResources().getDrawable(drawableResId);
        commitButton.setBackground(drawable);
    }

    /**
     * 绑定资讯
     */
    private void bindInfo()
    {
        // Called from onLoadFinished; does nothing until loadInfo has stored a model.
        if (infoModel == null)
        {
            return;
        }
        // Sub-types 5 and 22 show the credit and pin the first check box right; otherwise lottery
        // type 2 hides the credit and pins the box left, and any other type shows the credit with
        // the box on the right. The rule set to 0 clears the opposite alignment so the two never
        // both apply.
        if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22)
        {
            creditText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) oddsCheckOne.getLayoutParams();
            lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            oddsCheckOne.setLayoutParams(lParams);
        }
        else
        {
            if (MainActivity.lotteryType == 2)
            {
                creditText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) oddsCheckOne.getLayoutParams();
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                oddsCheckOne.setLayoutParams(lParams);
            }
            else
            {
                creditText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) oddsCheckOne.getLayoutParams();
                lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                oddsCheckOne.setLayoutParams(lParams);
            }
        }
        creditText.setText(String.format(getString(R.string.bet_credit), infoModel.getCredit()));
        // Odds types other than 0 and 1 leave both check boxes as they were. Each setChecked fires
        // checkChangeListener, which sets the other box to match.
        if (infoModel.getOddsType() == 1)
        {
            oddsCheckOne.setChecked(true);
            oddsCheckZero.setChecked(false);
        }
        else if (infoModel.getOddsType() == 0)
        {
            oddsCheckOne.setChecked(false);
            oddsCheckZero.setChecked(true);
        }
        // Skips the check-box transition animations caused by the programmatic changes above.
        getView().jumpDrawablesToCurrentState();
        buildItemRows();
    }

    /**
     * 设置条件列
     */
    private void buildItemRows()
    {
        // Returns when the model has no item list, leaving any earlier rows in place.
        itemModels = infoModel.getItemModels();
        if (itemModels == null)
        {
            return;
        }
        // Reset because every new spinner fires its own initial selection event, which
        // onItemSelected must skip again.
        skipCount = 0;
        selectionState = 2;
        returnWaterSpinners = new ArrayList<>();
        oddsSpinners = new ArrayList<>();
        // Cleared here too: the loads of onActivityCreated and setUserVisibleHint can both arrive.
        itemContainer.removeAllViews();
        for (int i = 0; i < itemModels.size(); i++)
        {
            View rowView = View.inflate(getActivity(), R.layout.bet_settings_row, null);
            TextView noTypeText = rowView.findViewById(R.id.no_type_text);
            TextView minBetText = rowView.findViewById(R.id.min_bet_text);
            TextView oneBetLimitText = rowView.findViewById(R.id.one_bet_limit_text);
            Spinner returnWaterSpinner = rowView.findViewById(R.id.return_water_spinner);
            Spinner oddsSpinner = rowView.findViewById(R.id.odds_spinner);
            returnWaterSpinners.add(returnWaterSpinner);
            oddsSpinners.add(oddsSpinner);
            minBetText.setText(String.valueOf(itemModels.get(i).getMinBet()));
            oneBetLimitText.setText(String.valueOf(itemModels.get(i).getOneBetLimit()));
            noTypeText.setText(itemModels.get(i).getNoTypeName());
            if (itemModels.get(i).getOddsArray() != null)
            {
                final int rowIndex = i;
                // Both adapters read the row's single currentSelectedIndex, so the two spinners of
                // a row are meant to sit on the same position.
                ArrayAdapter<String> oddsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, itemModels.get(rowIndex).getOddsArray())
                {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent)
                    {
                        // convertView is ignored so a reused view never carries a highlight from
                        // another position; the row at the model's current index gets the selected
                        // background and every other row a transparent one.
                        View dropDownView = super.getDropDownView(position, null, parent);
                        if (position == itemModels.get(rowIndex).getCurrentSelectedIndex())
                        {
                            dropDownView.setBackground(getResources().getDrawable(R.drawable.spinner_list_row_selected));
                        }
                        else
                        {
                            dropDownView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return dropDownView;
                    }
                };
                oddsSpinner.setAdapter(oddsAdapter);
                oddsSpinner.setSelection(itemModels.get(rowIndex).getCurrentSelectedIndex());
                // The fragment itself receives events from every spinner and tells them apart
                // through the two lists.
                oddsSpinner.setOnItemSelectedListener(this);
            }
            if (itemModels.get(i).getReturnWaterArray() != null)
            {
                final int rowIndex = i;
                ArrayAdapter<String> returnWaterAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, itemModels.get(rowIndex).getReturnWaterArray())
                {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent)
                    {
                        View dropDownView = super.getDropDownView(position, null, parent);
                        if (position == itemModels.get(rowIndex).getCurrentSelectedIndex())
                        {
                            dropDownView.setBackground(getResources().getDrawable(R.drawable.spinner_list_row_selected));
                        }
                        else
                        {
                            dropDownView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return dropDownView;
                    }
                };
                // Same highlighting rule as the odds list above.
                returnWaterSpinner.setAdapter(returnWaterAdapter);
                returnWaterSpinner.setSelection(itemModels.get(rowIndex).getCurrentSelectedIndex());
                returnWaterSpinner.setOnItemSelectedListener(this);
            }
            // Ids 19, 1, 16 and 7 get a message row placed above them; these are the same ids that
            // start a linked group in onItemSelected. Ids 11 to 14 only get a different name
            // colour.
            if (itemModels.get(i).getDictNoTypeId() == 19)
            {
                itemContainer.addView(createMessageView(getString(R.string.bet_message_19)));
            }
            else if (itemModels.get(i).getDictNoTypeId() == 1)
            {
                itemContainer.addView(createMessageView(getString(R.string.bet_message_1)));
            }
            else if (itemModels.get(i).getDictNoTypeId() == 16)
            {
                itemContainer.addView(createMessageView(getString(R.string.bet_message_16)));
            }
            else if (itemModels.get(i).getDictNoTypeId() == 7)
            {
                itemContainer.addView(createMessageView(getString(R.string.bet_message_7)));
            }
            else if (itemModels.get(i).getDictNoTypeId() == 11
                    || itemModels.get(i).getDictNoTypeId() == 12
                    || itemModels.get(i).getDictNoTypeId() == 13
                    || itemModels.get(i).getDictNoTypeId() == 14)
            {
                noTypeText.setTextColor(getResources().getColor(R.color.bet_settings_default_row_text));
            }
            // The row is added after any message view, so the message sits above it.
            itemContainer.addView(rowView);
        }
    }

    /**
     * 送出
     */
    private void commit()
    {
        // Nothing to send until the info has loaded.
        if (infoModel == null)
        {
            return;
        }
        // The edited store name and odds type are written into the loaded model itself, which is
        // then submitted whole.
        infoModel.setStoreName(storeNameEdit.getText().toString());
        // If neither box is checked the model keeps its previous odds type.
        if (oddsCheckOne.isChecked())
        {
            infoModel.setOddsType(1);
        }
        else if (oddsCheckZero.isChecked())
        {
            infoModel.setOddsType(0);
        }
        LotteryServerApi.selectApi(MainActivity.selectedAccount).submitInfo(getActivity(), infoModel, new LotteryServerApi.ResultCallback()
        {
            @Override
            public void onError(String message)
            {
                // Errors appear in a prompt dialog; the message is set after show().
                super.onError(message);
                if (getActivity() != null)
                {
                    PromptDialog dialog = new PromptDialog(getActivity());
                    dialog.show();
                    dialog.setMessage(message);
                }
            }

            @Override
            public void onMessage(String message)
            {
                super.onMessage(message);
                if (getActivity() != null)
                {
                    ((BaseActivity) getActivity()).showLogoutDialog(message);
                }
            }

            @Override
            public void onStart()
            {
                // The success prompt is shown from onStart, and the new store name is recorded for
                // the selected account in BetRepository.
                super.onStart();
                if (getActivity() != null)
                {
                    PromptDialog dialog = new PromptDialog(getActivity());
                    dialog.show();
                    dialog.setMessage(getString(R.string.bet_commit_success));
                }
                BetRepository.getInstance().setCompanySerial(MainActivity.selectedAccount, infoModel.getStoreName());
            }
        });
    }

    @Override
    public void switchLotteryBackground(int tab)
    {
        // Tab values other than 0, 1, 2 and 10 leave the background unchanged. For tab 2 the
        // colour depends on the sub-type: tab 2 with sub-type 3 gives pink, 5 and 22 share purple,
        // and unlisted sub-types fall back to blue.
        switch (tab)
        {
            case 0:
                setButtonBackground(R.drawable.bet_commit_lay_red);
                break;
            case 1:
                setButtonBackground(R.drawable.bet_commit_lay_orange);
                break;
            case 2:
                if (MainActivity.lotterySubType == 2)
                {
                    setButtonBackground(R.drawable.bet_commit_lay_green);
                }
                else if (MainActivity.lotterySubType == 3)
                {
                    setButtonBackground(R.drawable.bet_commit_lay_pink);
                }
                else if (MainActivity.lotterySubType == 4)
                {
                    setButtonBackground(R.drawable.bet_commit_lay_cyan);
                }
                else if (MainActivity.lotterySubType == 5 || MainActivity.lotterySubType == 22)
                {
                    setButtonBackground(R.drawable.bet_commit_lay_purple);
                }
                else
                {
                    setButtonBackground(R.drawable.bet_commit_lay_blue);
                }
                break;
            case 10:
                setButtonBackground(R.drawable.bet_commit_lay_yellow);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Cleared so onCreateLoader builds the InfoLoader with no model; the real model is pushed
        // in once loadInfo returns. initLoader must come before loadInfo because onResult looks up
        // loader 0.
        infoModel = null;
        getLoaderManager().initLoader(0, null, loaderCallbacks);
        loadInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bet_settings_fragment, container, false);
        // The views are bound in onViewCreated, which runs after this returns.
        viewCreated = true;
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // 忽略各下拉框初始化时触发的选择事件
        if (parent instanceof Spinner)
        {
            // Each spinner fires one selection when its adapter and first selection are set, so
            // the first events after a rebuild are dropped, counted against twice the number of
            // return-water spinners. With 3 rows, events 1 to 6 are skipped and the 7th is
            // handled.
            if (skipCount != returnWaterSpinners.size() + returnWaterSpinners.size())
            {
                skipCount++;
                return;
            }
        }
        if (returnWaterSpinners.contains(parent))
        {
            // State 0 means this event is the echo of an odds change moving this spinner, so it
            // only clears the state instead of spreading further.
            if (selectionState == 0)
            {
                selectionState = 2;
            }
            else
            {
                // matchCount is how many rows, starting with this one, take the picked value: 5
                // for id 19, 6 for id 1, 4 for ids 16 and 7, otherwise this row alone.
                int matchCount = 1;
                int index = returnWaterSpinners.indexOf(parent);
                int dictNoTypeId = itemModels.get(index).getDictNoTypeId();
                if (dictNoTypeId == 19)
                {
                    matchCount = 5;
                }
                else if (dictNoTypeId == 1)
                {
                    matchCount = 6;
                }
                else if (dictNoTypeId == 16 || dictNoTypeId == 7)
                {
                    matchCount = 4;
                }
                // Set before the setSelection calls below so the odds-spinner events they cause
                // are taken as echoes.
                selectionState = 1;
                String selectedText = itemModels.get(index).getReturnWaterArray()[position];
                // Rows are matched by text, not position: for id 19, picking position 2 whose text
                // sits at position 4 in the next row moves that next row to 4. A row without that
                // text keeps its selection.
                for (int i = 0; i < matchCount; i++)
                {
                    int matchIndex = -1;
                    for (int j = 0; j < itemModels.get(index + i).getReturnWaterArray().length; j++)
                    {
                        if (Objects.equal(selectedText, itemModels.get(index + i).getReturnWaterArray()[j]))
                        {
                            matchIndex = j;
                            break;
                        }
                    }
                    if (matchIndex != -1)
                    {
                        // Both spinners and the model move together, keeping the row's odds and
                        // return water on the same index.
                        oddsSpinners.get(index + i).setSelection(matchIndex);
                        returnWaterSpinners.get(index + i).setSelection(matchIndex);
                        itemModels.get(index + i).setCurrentSelectedIndex(matchIndex);
                    }
                }
            }
        }
        else if (oddsSpinners.contains(parent))
        {
            if (selectionState == 1)
            {
                selectionState = 2;
            }
            else
            {
                // An odds change moves only its own row's return-water spinner; state 0 marks the
                // coming return-water event as its echo.
                selectionState = 0;
                int index = oddsSpinners.indexOf(parent);
                oddsSpinners.get(index).setSelection(position);
                returnWaterSpinners.get(index).setSelection(position);
                itemModels.get(index).setCurrentSelectedIndex(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here; every other method that touches them assumes this has run.
        itemContainer = view.findViewById(R.id.item_container);
        creditText = view.findViewById(R.id.credit_text);
        oddsCheckOne = view.findViewById(R.id.odds_check_1);
        oddsCheckZero = view.findViewById(R.id.odds_check_0);
        commitButton = view.findViewById(R.id.commit_button);
        storeNameEdit = view.findViewById(R.id.store_name_edit);
        progressBar = view.findViewById(R.id.progressBar);
        // Both boxes share one listener that keeps exactly one of them checked.
        oddsCheckOne.setOnCheckedChangeListener(checkChangeListener);
        oddsCheckZero.setOnCheckedChangeListener(checkChangeListener);
        commitButton.setOnClickListener(clickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding restores the button colour and closes the keyboard opened for the store name
        // field.
        if (!isVisibleToUser && viewCreated)
        {
            switchLotteryBackground(MainActivity.lotteryType);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(storeNameEdit.getWindowToken(), 0);
        }
        else if (isVisibleToUser && viewCreated)
        {
            // Becoming visible always refetches; the rows come back through the loader and
            // bindInfo.
            switchLotteryBackground(MainActivity.lotteryType);
            // Old rows are removed while the reload runs.
            itemContainer.removeAllViews();
            progressBar.setVisibility(View.VISIBLE);
            loadInfo();
        }
    }

    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks<InfoModel>()
    {
        @Override
        public Loader<InfoModel> onCreateLoader(int id, Bundle args)
        {
            // Receives the model held at creation time, which is null when reached from
            // onActivityCreated.
            return new InfoLoader(getActivity(), infoModel);
        }

        @Override
        public void onLoadFinished(Loader<InfoModel> loader, InfoModel data)
        {
            // A null result leaves the progress bar showing and binds nothing. bindInfo reads the
            // infoModel field rather than data.
            if (data != null)
            {
                progressBar.setVisibility(View.GONE);
                bindInfo();
            }
        }

        @Override
        public void onLoaderReset(Loader<InfoModel> loader)
        {

        }
    };

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Checking one box unchecks the other and unchecking one checks the other. The nested
            // setChecked fires this listener again, but that second pass sets a box to the state
            // it already has, so it stops there.
            if (buttonView == oddsCheckOne)
            {
                if (isChecked)
                {
                    oddsCheckZero.setChecked(false);
                }
                else
                {
                    oddsCheckZero.setChecked(true);
                }
            }
            else if (buttonView == oddsCheckZero)
            {
                if (isChecked)
                {
                    oddsCheckOne.setChecked(false);
                }
                else
                {
                    oddsCheckOne.setChecked(true);
                }
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == commitButton)
            {
                // The analytics event is logged on every tap, even when commit returns early for
                // lack of a model.
                AnalyticsLogger.logEvent("BtnCommit");
                commit();
            }
        }
    };

}
