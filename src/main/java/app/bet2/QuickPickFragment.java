/*
 * Builds a number-picking condition form in code, copies it into a BetModel and a rule log,
 * generates numbers from the model on a background thread, and hands those numbers to the bet
 * screen. onViewCreated creates every row and keeps each field in a member. generate reads those
 * members into a fresh model, disables both buttons, and re-enables them when the result is posted
 * back. openNumberList then uses the numbers, type and log saved with that result. The index order
 * of each checkbox array comes from the labels passed to boxes, and generate and buildBetLog read
 * the arrays back by that index.
 */
package app.bet2;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;
import com.brasaren.newfiveseven.integration.model.BetModel;
import com.brasaren.newfiveseven.integration.ui.activity.BetNumberListActivity;

import java.util.ArrayList;

import app.bet.RuleDescriber;
import app.callback.MessageCallback;

/**
 * 快选: a condition form over BetModel. 生成 builds the numbers off the main thread and shows the
 * count; 下注 opens the generated-numbers screen, whose result 101 MainActivity turns into a return
 * to 快打.
 */
public class QuickPickFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate, so the fragment must come from newInstance;
     * getArguments is dereferenced without a null check.
     */
    private int pageIndex;

    private LinearLayout form;
    private Spinner typeSpinner;
    private TextView countText;
    private Button generateButton;
    private Button betButton;

    // 定位 / 配数
    private EditText qian, bai, shi, ge, wu;
    private CheckBox dingWeiChu;
    private EditText pei1, pei2, pei3, pei4;
    private CheckBox peiChu;
    // 合分 (four groups of 千百十个 + content) and 五字合分 (position i + 第五位 + content)
    private CheckBox heFenChu;
    /**
     * Indexed [group][position]: heFen[i] holds the 千百十个 boxes of 合分 i+1, so heFen[2][3] is the 个
     * box of 合分3.
     */
    private final CheckBox[][] heFen = new CheckBox[4][];
    private final EditText[] heFenStr = new EditText[4];
    /**
     * wuHeFen[i][0] is position i+1 and wuHeFen[i][1] is 第五位; generate maps these to
     * isWuHeFen11/15, 22/25 and so on.
     */
    private final CheckBox[][] wuHeFen = new CheckBox[4][];
    private final EditText[] wuHeFenStr = new EditText[4];
    // 不定位合分
    private CheckBox liangShuHe, sanShuHe;
    private EditText liangShuHeStr, sanShuHeStr;
    // single inputs
    private EditText rangeMin, rangeMax, quanZhuan, upReward, expect, ziDingHan, ziDingFuShi;
    private CheckBox hanQu;
    private CheckBox[] xPosition, fixPosition;
    // 对数
    private final EditText[] duiShu = new EditText[5];
    private CheckBox[] duiShuQuChu;
    // 取/除 pairs
    private CheckBox[] shuangChong, shuangShuangChong, sanChong, siChong, erXiongDi, sanXiongDi, siXiongDi;
    // 单/双/大/小: positions 1-5, then 取, 除
    private CheckBox[] dan, shuang, da, xiao;

    /**
     * Set only when a generation finishes, together with numbersType and betLog, so the bet screen
     * gets the type and log that produced these numbers even if the spinner has changed since.
     */
    private ArrayList<String> numbers;
    private int numbersType;
    private String betLog = "";

    public static QuickPickFragment newInstance(int index) {
        QuickPickFragment fragment = new QuickPickFragment();
        Bundle args = new Bundle();
        args.putInt("PageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the key is absent.
        pageIndex = getArguments().getInt("PageIndex", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_pick, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form container must be found before any call to row, because row adds into it.
        form = view.findViewById(R.id.quick_pick_form);
        typeSpinner = view.findViewById(R.id.quick_pick_type);
        countText = view.findViewById(R.id.quick_pick_count);
        generateButton = view.findViewById(R.id.quick_pick_generate);
        betButton = view.findViewById(R.id.quick_pick_bet);

        // Rows appear in the form in the order they are created here; the local row variable is
        // reused for each line's fields.
        LinearLayout row = row("定位");
        qian = input(row, "千");
        bai = input(row, "百");
        shi = input(row, "十");
        ge = input(row, "个");
        wu = input(row, "五");
        dingWeiChu = box(row, "除");
        row = row("配数");
        pei1 = input(row, "1");
        pei2 = input(row, "2");
        pei3 = input(row, "3");
        pei4 = input(row, "4");
        peiChu = box(row, "除");
        // This row has only the 除 box; the 合分 contents sit in the four numbered rows below.
        heFenChu = box(row("合分"), "除");
        for (int i = 0; i < 4; i++) {
            row = row("合分" + (i + 1));
            heFen[i] = boxes(row, "千", "百", "十", "个");
            heFenStr[i] = input(row, "内容");
        }
        for (int i = 0; i < 4; i++) {
            row = row("五字合分" + (i + 1));
            // Labels are the group number and 五: index 0 is the numbered position, index 1 the
            // fifth.
            wuHeFen[i] = boxes(row, "" + (i + 1), "五");
            wuHeFenStr[i] = input(row, "内容");
        }
        row = row("不定位");
        liangShuHe = box(row, "两数和");
        liangShuHeStr = input(row, "内容");
        sanShuHe = box(row, "三数和");
        sanShuHeStr = input(row, "内容");
        row = row("范围");
        rangeMin = input(row, "起");
        rangeMax = input(row, "止");
        quanZhuan = input(row("全转"), "");
        upReward = input(row("上奖"), "");
        expect = input(row("排除"), "");
        row = row("含/复式");
        ziDingHan = input(row, "含");
        ziDingFuShi = input(row, "复式");
        hanQu = box(row, "取");
        xPosition = boxes(row("X位置"), "1", "2", "3", "4");
        fixPosition = boxes(row("定位置"), "1", "2", "3", "4");
        row = row("对数");
        // Five unlabelled 对数 inputs share one row, followed by the 取/除 pair.
        for (int i = 0; i < 5; i++) {
            duiShu[i] = input(row, "");
        }
        duiShuQuChu = boxes(row, "取", "除");
        shuangChong = boxes(row("双重"), "取", "除");
        shuangShuangChong = boxes(row("双双重"), "取", "除");
        sanChong = boxes(row("三重"), "取", "除");
        siChong = boxes(row("四重"), "取", "除");
        erXiongDi = boxes(row("二兄弟"), "取", "除");
        sanXiongDi = boxes(row("三兄弟"), "取", "除");
        siXiongDi = boxes(row("四兄弟"), "取", "除");
        // Seven boxes each: indexes 0-4 are positions 1-5, 5 is 取 and 6 is 除, which is the layout
        // generate and buildBetLog index into.
        dan = boxes(row("单"), "1", "2", "3", "4", "5", "取", "除");
        shuang = boxes(row("双"), "1", "2", "3", "4", "5", "取", "除");
        da = boxes(row("大"), "1", "2", "3", "4", "5", "取", "除");
        xiao = boxes(row("小"), "1", "2", "3", "4", "5", "取", "除");

        generateButton.setOnClickListener(v -> generate());
        betButton.setOnClickListener(v -> openNumberList());
    }

    /** One form line: its title, then the fields added to it; wider than the screen, it scrolls. */
    private LinearLayout row(String title) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(getContext());
        label.setText(title);
        // 64dp converted to pixels: on a density-2.0 screen the label is at least 128px wide,
        // which lines up the fields of different rows.
        label.setMinWidth((int) (64 * getResources().getDisplayMetrics().density));
        row.addView(label);
        // Each line sits in its own HorizontalScrollView so a long row scrolls sideways instead of
        // being clipped; the scroll view, not the row, is what goes into the form.
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.addView(row);
        form.addView(scroll);
        return row;
    }

    private EditText input(LinearLayout row, String hint) {
        EditText edit = new EditText(getContext());
        edit.setHint(hint);
        edit.setMinEms(3);
        // Brings up a numeric keypad, but the text still arrives as a string and is trimmed by
        // text.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        row.addView(edit);
        return edit;
    }

    private CheckBox box(LinearLayout row, String text) {
        CheckBox box = new CheckBox(getContext());
        box.setText(text);
        row.addView(box);
        return box;
    }

    /**
     * The returned array keeps the order of texts, which fixes every index used later, e.g. the
     * 取/除 rows give [0] 取 and [1] 除.
     */
    private CheckBox[] boxes(LinearLayout row, String... texts) {
        CheckBox[] boxes = new CheckBox[texts.length];
        for (int i = 0; i < texts.length; i++) {
            boxes[i] = box(row, texts[i]);
        }
        return boxes;
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in buildBetLog's checks.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * Fills a new BetModel from the form (the model keeps state, so one per generation) and runs
     * it on a worker thread.
     */
    private void generate() {
        // Spinner positions are 0-based and types are 1-based: position 0 is type 1.
        final int type = typeSpinner.getSelectedItemPosition() + 1;
        BetModel model = new BetModel();
        model.setType(type);
        model.setQian(text(qian));
        model.setBai(text(bai));
        model.setShi(text(shi));
        model.setGe(text(ge));
        // Only types 10 and 11 take the 五 digit.
        if (type == 10 || type == 11) {
            model.setWu(text(wu));
        }
        model.setPei1(text(pei1));
        model.setPei2(text(pei2));
        model.setPei3(text(pei3));
        model.setPei4(text(pei4));
        model.isDingWeiChu = dingWeiChu.isChecked();
        // 现 types read their own 配数除 flag.
        if (type >= 4 && type <= 6) {
            model.isXianPeiShuchu = peiChu.isChecked();
        } else {
            model.isPeishuChu = peiChu.isChecked();
        }
        model.isHeFenChu = heFenChu.isChecked();
        model.isHeFen11 = heFen[0][0].isChecked();
        model.isHeFen12 = heFen[0][1].isChecked();
        model.isHeFen13 = heFen[0][2].isChecked();
        model.isHeFen14 = heFen[0][3].isChecked();
        model.isHeFen21 = heFen[1][0].isChecked();
        model.isHeFen22 = heFen[1][1].isChecked();
        model.isHeFen23 = heFen[1][2].isChecked();
        model.isHeFen24 = heFen[1][3].isChecked();
        model.isHeFen31 = heFen[2][0].isChecked();
        model.isHeFen32 = heFen[2][1].isChecked();
        model.isHeFen33 = heFen[2][2].isChecked();
        model.isHeFen34 = heFen[2][3].isChecked();
        model.isHeFen41 = heFen[3][0].isChecked();
        model.isHeFen42 = heFen[3][1].isChecked();
        model.isHeFen43 = heFen[3][2].isChecked();
        model.isHeFen44 = heFen[3][3].isChecked();
        model.hefenStr1 = text(heFenStr[0]);
        model.hefenStr2 = text(heFenStr[1]);
        model.hefenStr3 = text(heFenStr[2]);
        model.hefenStr4 = text(heFenStr[3]);
        model.isWuHeFen11 = wuHeFen[0][0].isChecked();
        model.isWuHeFen15 = wuHeFen[0][1].isChecked();
        model.isWuHeFen22 = wuHeFen[1][0].isChecked();
        model.isWuHeFen25 = wuHeFen[1][1].isChecked();
        model.isWuHeFen33 = wuHeFen[2][0].isChecked();
        model.isWuHeFen35 = wuHeFen[2][1].isChecked();
        model.isWuHeFen44 = wuHeFen[3][0].isChecked();
        model.isWuHeFen45 = wuHeFen[3][1].isChecked();
        model.wuHeFenStr1 = text(wuHeFenStr[0]);
        model.wuHeFenStr2 = text(wuHeFenStr[1]);
        model.wuHeFenStr3 = text(wuHeFenStr[2]);
        model.wuHeFenStr4 = text(wuHeFenStr[3]);
        model.isLiangShuhe = liangShuHe.isChecked();
        model.buDingWeiHeFenLiangshuStr = text(liangShuHeStr);
        model.isSanShuHe = sanShuHe.isChecked();
        model.buDingWeiHeFenSanshuStr = text(sanShuHeStr);
        model.rangeMin = text(rangeMin);
        model.rangeMax = text(rangeMax);
        model.quanZhuanStr = text(quanZhuan);
        model.upRewardStr = text(upReward);
        model.expectStr = text(expect);
        model.ziDingHan = text(ziDingHan);
        model.ziDingFuShi = text(ziDingFuShi);
        model.isZiDingHanQu = hanQu.isChecked();
        model.isXposition1 = xPosition[0].isChecked();
        model.isXposition2 = xPosition[1].isChecked();
        model.isXposition3 = xPosition[2].isChecked();
        model.isXposition4 = xPosition[3].isChecked();
        model.isFixPosition1 = fixPosition[0].isChecked();
        model.isFixPosition2 = fixPosition[1].isChecked();
        model.isFixPosition3 = fixPosition[2].isChecked();
        model.isFixPosition4 = fixPosition[3].isChecked();
        model.duiShuStr1 = text(duiShu[0]);
        model.duiShuStr2 = text(duiShu[1]);
        model.duiShuStr3 = text(duiShu[2]);
        model.duiShuStr4 = text(duiShu[3]);
        model.duiShuStr5 = text(duiShu[4]);
        model.isDuiShuQu = duiShuQuChu[0].isChecked();
        model.isDuiShuChu = duiShuQuChu[1].isChecked();
        model.isShuangChongQu = shuangChong[0].isChecked();
        model.isShuangChongChu = shuangChong[1].isChecked();
        model.isShuangShuangChongQu = shuangShuangChong[0].isChecked();
        model.isShuangShuangChongChu = shuangShuangChong[1].isChecked();
        model.isSanChongQu = sanChong[0].isChecked();
        model.isSanChongChu = sanChong[1].isChecked();
        model.isSiChongQu = siChong[0].isChecked();
        model.isSiChongChu = siChong[1].isChecked();
        model.isErXiongDiQu = erXiongDi[0].isChecked();
        model.isErXiongDiChu = erXiongDi[1].isChecked();
        model.isSanXiongDiQu = sanXiongDi[0].isChecked();
        model.isSanXiongDiChu = sanXiongDi[1].isChecked();
        model.isSiXiongDiQu = siXiongDi[0].isChecked();
        model.isSiXiongDiChu = siXiongDi[1].isChecked();
        model.isDan1 = dan[0].isChecked();
        model.isDan2 = dan[1].isChecked();
        model.isDan3 = dan[2].isChecked();
        model.isDan4 = dan[3].isChecked();
        model.isDan5 = dan[4].isChecked();
        model.isDanQu = dan[5].isChecked();
        model.isDanChu = dan[6].isChecked();
        model.isShuang1 = shuang[0].isChecked();
        model.isShuang2 = shuang[1].isChecked();
        model.isShuang3 = shuang[2].isChecked();
        model.isShuang4 = shuang[3].isChecked();
        model.isShuang5 = shuang[4].isChecked();
        model.isShuangQu = shuang[5].isChecked();
        model.isShuangChu = shuang[6].isChecked();
        model.isDa1 = da[0].isChecked();
        model.isDa2 = da[1].isChecked();
        model.isDa3 = da[2].isChecked();
        model.isDa4 = da[3].isChecked();
        model.isDa5 = da[4].isChecked();
        model.isDaQu = da[5].isChecked();
        model.isDaChu = da[6].isChecked();
        model.isXiao1 = xiao[0].isChecked();
        model.isXiao2 = xiao[1].isChecked();
        model.isXiao3 = xiao[2].isChecked();
        model.isXiao4 = xiao[3].isChecked();
        model.isXiao5 = xiao[4].isChecked();
        model.isXiaoQu = xiao[5].isChecked();
        model.isXiaoChu = xiao[6].isChecked();
        // The log is built now, from the same form state as the model, but it is stored only once
        // the matching result arrives.
        final String log = buildBetLog(model);

        // Both buttons stay off until the result is posted, so a second generation or a bet on
        // stale numbers cannot start in the meantime.
        generateButton.setEnabled(false);
        betButton.setEnabled(false);
        model.addCallBackLisener(new MessageCallback<ArrayList<String>>() {
            @Override
            public void onResult(ArrayList<String> result) {
                super.onResult(result);
                // Posting to the form view runs the update on the UI thread, whichever thread
                // delivers the callback.
                form.post(() -> {
                    numbers = result;
                    numbersType = type;
                    betLog = log;
                    // For example, 36 numbers show as 共36注.
                    countText.setText("共" + result.size() + "注");
                    generateButton.setEnabled(true);
                    betButton.setEnabled(true);
                });
            }
        });
        // A new thread is started for each press, and the model is not used again afterwards.
        new Thread(model::doCreateNumber).start();
    }

    /**
     * The conditions in RuleDescriber's form: rules joined by M, fields by N, the rule id first.
     * Only rules with something set are written.
     */
    private String buildBetLog(BetModel model) {
        ArrayList<String> rules = new ArrayList<>();
        // The 定位 取/除 pair is the inverse of the 除 box: unchecked writes 1 then 0.
        String qu = model.isDingWeiChu ? "0" : "1";
        String chu = model.isDingWeiChu ? "1" : "0";
        // Written only when a digit field is non-empty. For example, 千 1 and 个 5 with 除 unchecked
        // give 1N1N0N1NNN5, with the empty positions kept as empty fields.
        if (!(text(qian) + text(bai) + text(shi) + text(ge)).isEmpty()) {
            rules.add(join("1", qu, chu, text(qian), text(bai), text(shi), text(ge)));
        }
        if (!(text(pei1) + text(pei2) + text(pei3) + text(pei4)).isEmpty()) {
            // Either 除 flag counts, since generate sets only one of them, depending on the type.
            boolean chuPei = model.isPeishuChu || model.isXianPeiShuchu;
            rules.add(join("2", flag(!chuPei), flag(chuPei), text(pei1), text(pei2), text(pei3), text(pei4)));
        }
        // After the id and the 取/除 pair, each group writes its four boxes and then its content, so
        // the rule has 3 + 4×5 = 23 fields.
        if (!(model.hefenStr1 + model.hefenStr2 + model.hefenStr3 + model.hefenStr4).isEmpty()) {
            ArrayList<String> fields = new ArrayList<>();
            fields.add("3");
            fields.add(model.isHeFenChu ? "0" : "1");
            fields.add(model.isHeFenChu ? "1" : "0");
            for (int i = 0; i < 4; i++) {
                for (CheckBox box : heFen[i]) {
                    fields.add(flag(box.isChecked()));
                }
                fields.add(text(heFenStr[i]));
            }
            rules.add(join(fields.toArray(new String[0])));
        }
        if (model.isLiangShuhe || model.isSanShuHe) {
            // When both boxes are checked, only the 两数和 content is written.
            String content = model.isLiangShuhe ? model.buDingWeiHeFenLiangshuStr : model.buDingWeiHeFenSanshuStr;
            int type = typeSpinner.getSelectedItemPosition() + 1;
            // Types 1 and 4 write only the 两数和 flag, while the others add a 三数和 flag; type 2 with
            // only 三数和 checked and content 9 gives 4N0N1N9.
            rules.add(type == 1 || type == 4 ? join("4", flag(model.isLiangShuhe), content)
                    : join("4", flag(model.isLiangShuhe), flag(model.isSanShuHe), content));
        }
        // Either bound alone is enough; the missing one is written as an empty field, e.g. 5N3N.
        if (!(model.rangeMin + model.rangeMax).isEmpty()) {
            rules.add(join("5", model.rangeMin, model.rangeMax));
        }
        if (!model.quanZhuanStr.isEmpty()) {
            rules.add(join("6", model.quanZhuanStr));
        }
        if (!model.upRewardStr.isEmpty()) {
            rules.add(join("7", model.upRewardStr));
        }
        if (!model.expectStr.isEmpty()) {
            rules.add(join("8", model.expectStr));
        }
        if (!model.ziDingHan.isEmpty()) {
            // The 含 and 复式 rules share the single 取 box, writing it and then its inverse.
            rules.add(join("9", flag(model.isZiDingHanQu), flag(!model.isZiDingHanQu), model.ziDingHan));
        }
        if (!model.ziDingFuShi.isEmpty()) {
            rules.add(join("10", flag(model.isZiDingHanQu), flag(!model.isZiDingHanQu), model.ziDingFuShi));
        }
        // Ids follow this array order: 双重 is 11 and 四兄弟 is 17; each rule writes its 取 flag and
        // then its 除 flag.
        CheckBox[][] pairs = {shuangChong, shuangShuangChong, sanChong, siChong, erXiongDi, sanXiongDi, siXiongDi};
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i][0].isChecked() || pairs[i][1].isChecked()) {
                rules.add(join("" + (11 + i), flag(pairs[i][0].isChecked()), flag(pairs[i][1].isChecked())));
            }
        }
        if (model.isDuiShuQu || model.isDuiShuChu) {
            rules.add(join("18", flag(model.isDuiShuQu), flag(model.isDuiShuChu), model.duiShuStr1, model.duiShuStr2,
                    model.duiShuStr3, model.duiShuStr4, model.duiShuStr5));
        }
        // dan gets id 19 and shuang id 20; each writes 取, 除, then the boxes at indexes 0-3.
        CheckBox[][] oddEven = {dan, shuang};
        for (int i = 0; i < oddEven.length; i++) {
            CheckBox[] rowBoxes = oddEven[i];
            if (rowBoxes[5].isChecked() || rowBoxes[6].isChecked()) {
                rules.add(join("" + (19 + i), flag(rowBoxes[5].isChecked()), flag(rowBoxes[6].isChecked()), flag(rowBoxes[0].isChecked()),
                        flag(rowBoxes[1].isChecked()), flag(rowBoxes[2].isChecked()), flag(rowBoxes[3].isChecked())));
            }
        }
        if (model.isXposition1 || model.isXposition2 || model.isXposition3 || model.isXposition4) {
            rules.add(join("21", flag(model.isXposition1), flag(model.isXposition2), flag(model.isXposition3), flag(model.isXposition4)));
        }
        // Rules are joined by M; when no rule is set the log is an empty string.
        return joinWith("M", rules.toArray(new String[0]));
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static String join(String... fields) {
        return joinWith("N", fields);
    }

    /**
     * The separator goes only between parts: N with parts a and b gives aNb, and a single part
     * comes back unchanged.
     */
    private static String joinWith(String separator, String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /**
     * 下注: the generated-numbers screen, started from the activity so MainActivity sees request
     * 100 and its result 101.
     */
    private void openNumberList() {
        // Uses the type saved with the numbers, not the spinner's current choice.
        int type = numbersType;
        String classType;
        // Types 2 and 8 map to 30, 3 and 9 to 40, and 4, 5 and 6 to 21, 31 and 41; every other
        // type falls through to 20.
        if (type == 2 || type == 8) {
            classType = "30";
        } else if (type == 3 || type == 9) {
            classType = "40";
        } else if (type == 4) {
            classType = "21";
        } else if (type == 5) {
            classType = "31";
        } else if (type == 6) {
            classType = "41";
        } else {
            // 二字定, 二字定赔 and the 五字二定 types all bet two fixed digits.
            classType = "20";
        }
        Intent intent = new Intent(getActivity(), BetNumberListActivity.class);
        intent.putStringArrayListExtra("numbers", numbers);
        intent.putExtra("betNumberType", classType);
        // isXian is 1 only for types 4-6, matching the flag choice in generate.
        intent.putExtra("isXian", type >= 4 && type <= 6 ? "1" : "0");
        // numberType is 2 for the two types that also set 五, and 1 otherwise.
        intent.putExtra("numberType", type == 10 || type == 11 ? 2 : 1);
        // The same log goes under all three log keys.
        intent.putExtra("betLog", betLog);
        intent.putExtra("betLog1688", betLog);
        intent.putExtra("betLogShen", betLog);
        // RuleDescriber turns the type and the log into the readable condition text.
        intent.putExtra("operationCondition", RuleDescriber.describeAll(type, betLog));
        // Calling startActivityForResult on the fragment itself would route the result to the
        // fragment under an altered request code, so the activity's own method is used here.
        getActivity().startActivityForResult(intent, 100);
    }
}
