/*
 * Keeps one process-wide cache of bet rows, print data and per-company serial strings for the
 * accounts of the current lottery, filled by asynchronous LotteryServerApi requests. The bulk
 * loaders send one request per account, count finished replies in shared counters and call the
 * caller back once the count equals the account count; each loading flag is false while its load
 * runs, so a repeat call during that time does nothing. The per-company methods change one
 * company's rows and then reload its print data through fetchPrintData, which rebuilds printItems
 * and orders them by their position in details. Every reply handler checks shouldSkip before
 * changing state, so after reset() disables the repository, pending replies are dropped until
 * enable() is called. Comma-separated company id lists in shared preferences are trimmed when a
 * company is cleared or its print number changes.
 */
package app.bet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.model.BetDetailModel;
import com.brasaren.newfiveseven.integration.model.CancelBetItem;
import com.brasaren.newfiveseven.integration.model.DetailModel;
import com.brasaren.newfiveseven.integration.model.NetAccountModel;
import com.brasaren.newfiveseven.integration.model.PrintDataModel;
import com.brasaren.newfiveseven.integration.model.PrintTableItemModel;
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import app.media.AppUtils;

public class BetRepository {
    /**
     * Bet rows of all companies merged by fetchBets, newest bet timestamp first; sortPrintItems
     * uses positions in this list as sort keys.
     */
    public ArrayList<DetailModel> details = new ArrayList<>();
    /**
     * One entry per company id, kept in ascending company id order by fetchPrintData and when
     * loadAllPrintData completes.
     */
    public ArrayList<PrintDataModel> printData = new ArrayList<>();
    /**
     * All items of printData flattened into one list, each tagged with its account.
     */
    public ArrayList<PrintTableItemModel> printItems = new ArrayList<>();
    /**
     * Keyed by company id, filled by loadSerialNo and setCompanySerial; reset() does not clear it.
     */
    public HashMap<Integer, String> companySerials = new HashMap<>();
    /**
     * Per company id, the newest bet id already merged into details; fetchBets inserts only rows
     * ahead of it, and a missing entry counts as "-1", so every fetched row is inserted.
     */
    private HashMap<Integer, String> lastBetIds = new HashMap<>();
    /**
     * True means idle: each bulk loader sets its flag false when it starts and back to true on
     * completion or when a reply is skipped.
     */
    public boolean detailLoading = true;
    public boolean printLoading = true;
    public boolean serialLoading = true;
    /**
     * Counters of finished replies, compared with the account count (detailPagesDone, printDone,
     * serialDone) or the page count of one fetchBets call (detailBatchDone).
     */
    int detailPagesDone = 0;
    int detailBatchDone = 0;
    int printDone = 0;
    int serialDone = 0;
    /**
     * Set while loadDetails reads rows whose parsed month is 0 or 11; both together trigger the
     * year-change timestamp shift.
     */
    private boolean hasJanuary, hasDecember;
    /**
     * Cleared by reset(); while false, shouldSkip drops every reply.
     */
    boolean enabled = true;
    /**
     * Static time of the latest fetchBets call; replies carrying an older stamp are ignored, so
     * only the newest batch merges into details.
     */
    private static long requestStamp;

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, relying on the
     * JVM's class initialization.
     */
    private static class SingletonHolder {
        public static final BetRepository INSTANCE = new BetRepository();
    }

    public static BetRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getCompanySerial(NetAccountModel account) {
        // Returns null when no serial has been stored for this company id.
        return this.companySerials.get(account.getCompanyId());
    }

    public void enable() {
        this.enabled = true;
    }

    /**
     * Clears lists, progress counters and last bet ids and disables the repository; companySerials
     * survive. Replies still in flight are then skipped, and the loaders they belong to set their
     * flags back to true, so a new load can start once enable() is called.
     */
    public void reset() {
        this.detailLoading = true;
        this.printLoading = true;
        this.serialLoading = true;
        this.detailPagesDone = 0;
        this.detailBatchDone = 0;
        this.printDone = 0;
        this.serialDone = 0;
        this.enabled = false;
        this.details.clear();
        this.printData.clear();
        this.printItems.clear();
        this.lastBetIds.clear();
    }

    /**
     * In-memory print entries are dropped only for an accepted account, but the preference cleanup
     * runs either way. Example: stored "3,7,9" and company 7 removes the key "PrintCompanyId7" and
     * leaves "3,9".
     */
    public void clearCompany(Context context, NetAccountModel account) {
        if (!shouldSkip(account)) {
            // Walks backwards so remove(i) never shifts an index still to be visited.
            for (int i = this.printItems.size() - 1; i >= 0; i--) {
                if (this.printItems.get(i).getNetAccountModel().getCompanyId() == account.getCompanyId()) {
                    this.printItems.remove(i);
                }
            }
            for (int i = this.printData.size() - 1; i >= 0; i--) {
                if (this.printData.get(i).getNetAccountModel().getCompanyId() == account.getCompanyId()) {
                    // printData entries stay in the list and are only emptied by clearAll, unlike
                    // printItems.
                    this.printData.get(i).clearAll();
                }
            }
        }
        SharedPreferences sharedPreferences = SSApplication.getInstance().getSharedPreferences("SevenStar", Context.MODE_PRIVATE);
        String storedIds = sharedPreferences.getString("PrintCompanyId", "");
        if (storedIds.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String[] ids = storedIds.split(",");
        String keptIds = "";
        for (int i = 0; i < ids.length; i++) {
            boolean removed = false;
            // Integer.valueOf throws NumberFormatException for an empty or non-numeric entry;
            // every entry equal to the id is dropped, so duplicates go too.
            if (account.getCompanyId() == Integer.valueOf(ids[i])) {
                editor.remove("PrintCompanyId" + account.getCompanyId());
                removed = true;
            }
            if (!removed) {
                if (!keptIds.isEmpty()) {
                    keptIds = keptIds + ",";
                }
                keptIds = keptIds + ids[i];
            }
        }
        editor.putString("PrintCompanyId", keptIds);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Forgets the company's last bet id and its rows, so the next fetchBets inserts all of its
     * rows again; only print data is reloaded here, and callback.onStart runs once it arrives.
     */
    public void refreshCompany(Activity activity, NetAccountModel account, LotteryServerApi.ResultCallback callback) {
        if (shouldSkip(account)) {
            return;
        }
        this.lastBetIds.remove(account.getCompanyId());
        Iterator<DetailModel> iterator = this.details.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAccountModel().getCompanyId() == account.getCompanyId()) {
                iterator.remove();
            }
        }
        fetchPrintData(activity, account, callback, 0);
    }

    /**
     * Each item takes the index of the first detail row with the same bet id and number, then
     * items are ordered by that index descending. Example: items matching indices 0 and 5 end as 5
     * then 0; an item with no matching row keeps its previous sortId.
     */
    public void sortPrintItems() {
        for (PrintTableItemModel item : this.printItems) {
            for (int i = 0; i < this.details.size(); i++) {
                if (item.getBetId().equals(this.details.get(i).getBetId()) && item.getNumber().equals(this.details.get(i).getNumber())) {
                    item.setSortId(i);
                    break;
                }
            }
        }
        Collections.sort(this.printItems, new Comparator<PrintTableItemModel>() {
            @Override
            public int compare(PrintTableItemModel first, PrintTableItemModel second) {
                return second.getSortId() - first.getSortId();
            }
        });
    }

    /**
     * Sets the no-cancel flag to 1 on every row of this company.
     */
    public void markNoCancel(NetAccountModel account) {
        if (shouldSkip(account)) {
            return;
        }
        for (DetailModel detailModel : this.details) {
            if (account.getCompanyId() == detailModel.getAccountModel().getCompanyId()) {
                detailModel.setNoCancel(1);
            }
        }
    }

    public void setCompanySerial(NetAccountModel account, String serial) {
        this.companySerials.put(account.getCompanyId(), serial);
    }

    /**
     * Page size is 1000 for company type 0 and 100 otherwise, and firstPageOnly forces both size
     * and count to 40, so just one page. Example: count 250 with type 1 gives 100 per page and 3
     * pages, requested at once and sharing one fetched list.
     */
    public void fetchBets(Activity activity, NetAccountModel account, int count, boolean firstPageOnly, LotteryServerApi.ResultCallback callback) {
        long currentTimeMillis = System.currentTimeMillis();
        BetRepository.requestStamp = currentTimeMillis;
        int pageSize = account.getCompanyType() == 0 ? 1000 : 100;
        if (firstPageOnly) {
            pageSize = 40;
        }
        if (firstPageOnly) {
            count = 40;
        }
        ArrayList<DetailModel> fetched = new ArrayList<>();
        // Ceiling division; a count of 0 gives 0 pages, so no request is sent and the callback is
        // never called.
        int pageCount = count % pageSize == 0 ? (count / pageSize) : (count / pageSize) + 1;
        // Reset before the requests go out, because every page reply increments it and the last
        // one triggers the merge.
        this.detailBatchDone = 0;
        for (int page = 1; page <= pageCount; page++) {
            fetchBetDetails(activity, account, pageSize, page, pageCount, count, fetched, firstPageOnly, currentTimeMillis, callback, 0);
        }
    }

    /**
     * Finds the rows for cancelItems page by page, then after fetchPrintData reports, swaps the
     * freshly fetched rows into details in place of their old copies before telling the caller.
     */
    public void refreshCancelled(Activity activity, NetAccountModel account, final ArrayList<CancelBetItem> cancelItems, final LotteryServerApi.ResultCallback callback) {
        if (shouldSkip(account)) {
            return;
        }
        final ArrayList<DetailModel> fetched = new ArrayList<>();
        fetchCancelledDetails(activity, account, 100, 0, cancelItems, fetched, new LotteryServerApi.ResultCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // start only moves forward, so each fetched row is matched only after the position
                // of the previous match; a row whose id sits only before start is not replaced.
                int start = 0;
                for (int i = 0; i < fetched.size(); i++) {
                    for (int j = start; j < BetRepository.this.details.size(); j++) {
                        if (fetched.get(i).getBetId().equals(BetRepository.this.details.get(j).getBetId())) {
                            start = j + 1;
                            BetRepository.this.details.set(j, fetched.get(i));
                            break;
                        }
                    }
                }
                callback.onStart();
            }
        }, 0);
    }

    /**
     * Marks rows cancelled locally via cancel(), then reloads this company's print data, which
     * calls callback.onStart.
     */
    public void applyCancels(Activity activity, NetAccountModel account, ArrayList<CancelBetItem> cancelItems, LotteryServerApi.ResultCallback callback) {
        if (shouldSkip(account)) {
            return;
        }
        for (CancelBetItem cancelBetItem : cancelItems) {
            // Serial-number items cancel every row with that serial; the others need both bet
            // number and bet id to match.
            if (cancelBetItem.cancelBySerialNo) {
                cancelBySerialNo(cancelBetItem.serialNo);
            } else {
                cancelByBetId(cancelBetItem);
            }
        }
        fetchPrintData(activity, account, callback, 0);
    }

    /**
     * Rows are handed to the callback and are not stored in details. Each account starts at page
     * 1, and later pages are requested by the page-1 reply.
     */
    public void loadDetails(Context context, int queryType, LotteryServerApi.ResultCallback<ArrayList<DetailModel>> callback) {
        if (this.detailLoading) {
            this.detailLoading = false;
            this.detailPagesDone = 0;
            this.hasJanuary = false;
            this.hasDecember = false;
            ArrayList<DetailModel> list = new ArrayList<>();
            for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                loadDetailPage(context, account, queryType, 1, list, callback);
            }
        }
    }

    /**
     * Clears print state and requests every account's print data; the callback fires once after
     * the last account finishes.
     */
    public void loadAllPrintData(Activity activity, LotteryServerApi.ResultCallback callback) {
        if (this.printLoading) {
            this.printLoading = false;
            this.printData.clear();
            this.printItems.clear();
            this.printDone = 0;
            for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                loadPrintData(activity, account, callback);
            }
        }
    }

    /**
     * Requests the serial string of every account; the callback fires once all have finished.
     */
    public void loadAllSerialNos(Context context, LotteryServerApi.ResultCallback callback) {
        if (this.serialLoading) {
            this.serialLoading = false;
            this.serialDone = 0;
            for (NetAccountModel account : MainActivity.getAccountsForCurrentLottery()) {
                loadSerialNo(context, account, callback);
            }
        }
    }

    /**
     * Requests one page of up to 1000 rows for queryType; all pages of all accounts add to the
     * same list.
     */
    private void loadDetailPage(final Context context, final NetAccountModel account, final int queryType, final int page, final ArrayList<DetailModel> list, final LotteryServerApi.ResultCallback<ArrayList<DetailModel>> callback) {
        LotteryServerApi.selectApi(account).getBetDetail(context, account, queryType, true, 1000, page, new LotteryServerApi.ResultCallback<BetDetailModel>() {
            @Override
            public void onResult(BetDetailModel model) {
                super.onResult(model);
                if (BetRepository.this.shouldSkip(account)) {
                    BetRepository.this.detailLoading = true;
                    return;
                }
                int pageCount = model.getPageCount();
                int pageIndex = model.getPageIndex();
                for (DetailModel detailModel : model.getRows()) {
                    // Rows whose number equals this literal are skipped; the others are tagged
                    // with account, period state and page index for the sort at the end.
                    if (!detailModel.getNumber().equals("合计")) {
                        detailModel.setAccountModel(account);
                        detailModel.setPeriodOpen(model.isPeriodOpen());
                        detailModel.setPageIndex(pageIndex);
                        list.add(detailModel);
                        int month = AppUtils.parseMonth(detailModel.getBetDateTime());
                        if (!BetRepository.this.hasJanuary && month == 0) {
                            BetRepository.this.hasJanuary = true;
                        }
                        if (!BetRepository.this.hasDecember && month == 11) {
                            BetRepository.this.hasDecember = true;
                        }
                    }
                }
                // Only the page-1 reply records the newest bet id, and only when its first row is
                // real, queryType is not 1 and no filter is pending; it also requests the
                // remaining pages.
                if (pageIndex == 1) {
                    if (!model.getRows().isEmpty() && !model.getRows().get(0).getNumber().equals("合计") && queryType != 1 && MainActivity.pendingFilter.equals("")) {
                        BetRepository.this.lastBetIds.put(account.getCompanyId(), model.getRows().get(0).getBetId());
                    }
                    if (pageCount > 1) {
                        // every extra page also finishes, so only one finish per account reaches the total
                        BetRepository.this.detailPagesDone -= pageCount - 1;
                        for (int nextPage = 2; nextPage <= pageCount; nextPage++) {
                            BetRepository.this.loadDetailPage(context, account, queryType, nextPage, list, callback);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (BetRepository.this.shouldSkip(account)) {
                    BetRepository.this.detailLoading = true;
                    return;
                }
                // The counter is shared by all accounts, so the final sort and callback run only
                // after every account's pages have finished.
                int done = ++BetRepository.this.detailPagesDone;
                if (done == MainActivity.getAccountsForCurrentLottery().size()) {
                    // bets spanning a year change: January dates are moved behind December
                    if (BetRepository.this.hasJanuary && BetRepository.this.hasDecember) {
                        for (DetailModel detailModel : list) {
                            if (AppUtils.parseMonth(detailModel.getBetDateTime()) == 0) {
                                // Only the first "01" in the date text becomes "13" before
                                // parsing, and only the timestamp changes; betDateTime keeps its
                                // text.
                                detailModel.setBetTimestamp(AppUtils.parseTimestamp(detailModel.getBetDateTime().replaceFirst("01", "13")));
                            }
                        }
                    }
                    // Collections.sort is stable, so sorting by page first and then by timestamp
                    // descending keeps rows with equal timestamps in page order.
                    Collections.sort(list, new Comparator<DetailModel>() {
                        @Override
                        public int compare(DetailModel first, DetailModel second) {
                            return first.getPageIndex() - second.getPageIndex();
                        }
                    });
                    Collections.sort(list, new Comparator<DetailModel>() {
                        @Override
                        public int compare(DetailModel first, DetailModel second) {
                            return Long.compare(second.getBetTimestamp(), first.getBetTimestamp());
                        }
                    });
                    // Set before the callback so that the callback itself can start a new load.
                    BetRepository.this.detailLoading = true;
                    callback.onResult(list);
                }
            }
        });
    }

    /**
     * Fetches one page for fetchBets; if the activity is gone or finishing, no request is sent.
     */
    private void fetchBetDetails(final Activity activity, final NetAccountModel account, final int pageSize, final int page, final int pageCount, final int total, final ArrayList<DetailModel> list, final boolean firstPageOnly, final long stamp, final LotteryServerApi.ResultCallback callback, final int retry) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LotteryServerApi.selectApi(account).getBetDetail(activity.getBaseContext(), account, 0, false, pageSize, page, new LotteryServerApi.ResultCallback<BetDetailModel>() {
            @Override
            public void onResult(BetDetailModel model) {
                super.onResult(model);
                // A newer fetchBets call has replaced the stamp, so this reply belongs to a stale
                // batch.
                if (BetRepository.requestStamp != stamp) {
                    return;
                }
                if (BetRepository.this.shouldSkip(account)) {
                    return;
                }
                int pageIndex = model.getPageIndex();
                int rowCount;
                // The last page takes total modulo pageSize rows, or a full page when that is
                // zero. Example: total 250 and size 100 give 50 rows on page 3.
                if (pageIndex == pageCount) {
                    rowCount = pageSize;
                    int rest = total % pageSize;
                    if (rest != 0) {
                        rowCount = rest;
                    }
                } else {
                    rowCount = pageSize;
                }
                // The expected count falls back to the actual row count when it exceeds rows minus
                // one or only the first page is wanted. Example: 50 expected but 30 returned takes
                // 30.
                if (firstPageOnly || rowCount > model.getRows().size() - 1) {
                    rowCount = model.getRows().size();
                }
                for (int i = 0; i < rowCount; i++) {
                    if (!model.getRows().get(i).getNumber().equals("合计")) {
                        model.getRows().get(i).setAccountModel(account);
                        model.getRows().get(i).setPeriodOpen(model.isPeriodOpen());
                        model.getRows().get(i).setPageIndex(pageIndex);
                        list.add(model.getRows().get(i));
                    }
                }
                // Counts successful page replies only; a page that succeeds after retries is
                // counted once, and the merge waits for all pages.
                int done = ++BetRepository.this.detailBatchDone;
                if (done == pageCount || pageCount == 1) {
                    // Puts rows in server page order so list.get(0) is the first row of page 1,
                    // used as the newest id.
                    Collections.sort(list, new Comparator<DetailModel>() {
                        @Override
                        public int compare(DetailModel first, DetailModel second) {
                            return first.getPageIndex() - second.getPageIndex();
                        }
                    });
                    String last = BetRepository.this.lastBetIds.get(account.getCompanyId()) != null ? BetRepository.this.lastBetIds.get(account.getCompanyId()) : "-1";
                    String first = list.isEmpty() ? "-1" : list.get(0).getBetId();
                    try {
                        // Ids are compared as numbers; a non-numeric id skips the insertion, but
                        // the sort and print refresh below still run.
                        long lastId = Long.parseLong(last);
                        if (Long.parseLong(first) > lastId) {
                            // insert only the bets newer than the last known one
                            for (int i = 0; i < list.size() && !list.get(i).getBetId().equals(last); i++) {
                                BetRepository.this.details.add(i, list.get(i));
                            }
                            BetRepository.this.lastBetIds.put(account.getCompanyId(), first);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    // Re-sorts all companies' rows newest timestamp first after the insertion.
                    Collections.sort(BetRepository.this.details, new Comparator<DetailModel>() {
                        @Override
                        public int compare(DetailModel first, DetailModel second) {
                            return Long.compare(second.getBetTimestamp(), first.getBetTimestamp());
                        }
                    });
                    // Each completed batch ends by reloading this company's print data, which
                    // calls callback.onStart.
                    BetRepository.this.fetchPrintData(activity, account, callback, 0);
                }
            }

            @Override
            public void onFailure(int code, String content, Throwable throwable) {
                super.onFailure(code, content, throwable);
                if (BetRepository.this.shouldSkip(account)) {
                    return;
                }
                // Retries the same page up to five more times with the same stamp and shared list;
                // after that the failure is dropped and the page is never counted.
                if (retry < 5) {
                    BetRepository.this.fetchBetDetails(activity, account, pageSize, page, pageCount, total, list, firstPageOnly, stamp, callback, retry + 1);
                }
            }
        });
    }

    /**
     * Searches one page at a time for rows whose bet id matches a cancel item, collecting matches
     * into list; unmatched items move on to the next page.
     */
    private void fetchCancelledDetails(final Activity activity, final NetAccountModel account, final int pageSize, final int page, final ArrayList<CancelBetItem> cancelItems, final ArrayList<DetailModel> list, final LotteryServerApi.ResultCallback callback, final int retry) {
        LotteryServerApi.selectApi(account).getBetDetail(activity.getBaseContext(), account, 0, false, pageSize, page, new LotteryServerApi.ResultCallback<BetDetailModel>() {
            @Override
            public void onResult(BetDetailModel model) {
                super.onResult(model);
                if (BetRepository.this.shouldSkip(account)) {
                    return;
                }
                // A copy, so removing found items neither alters the list being iterated nor the
                // caller's list.
                ArrayList<CancelBetItem> remaining = new ArrayList<>();
                for (CancelBetItem cancelBetItem : cancelItems) {
                    remaining.add(cancelBetItem);
                }
                int pageIndex = model.getPageIndex();
                int pageCount = model.getPageCount();
                ArrayList<DetailModel> rows = model.getRows();
                int start = 0;
                for (int i = 0; i < cancelItems.size(); i++) {
                    // the search goes on after the previous match
                    int j = start;
                    while (j < rows.size()) {
                        // Skips rows with that literal number and rows with another bet id; both
                        // cancel items and rows are scanned in order.
                        if (rows.get(j).getNumber().equals("合计") || !cancelItems.get(i).getBetId().equals(rows.get(j).getBetId())) {
                            j = j + 1;
                        } else {
                            start = j + 1;
                            rows.get(j).setAccountModel(account);
                            list.add(rows.get(j));
                            remaining.remove(cancelItems.get(i));
                            break;
                        }
                    }
                }
                // When all items are found, print data is reloaded and calls the wrapper's
                // onStart. Otherwise the next page is searched with the remaining items and retry
                // back at 0; after the last page nothing more is called.
                if (remaining.isEmpty()) {
                    BetRepository.this.fetchPrintData(activity, account, callback, 0);
                } else if (pageIndex < pageCount) {
                    BetRepository.this.fetchCancelledDetails(activity, account, pageSize, pageIndex + 1, remaining, list, callback, 0);
                }
            }

            @Override
            public void onFailure(int code, String content, Throwable throwable) {
                super.onFailure(code, content, throwable);
                if (BetRepository.this.shouldSkip(account)) {
                    return;
                }
                if (retry < 5) {
                    // Retries the same page with the same items, at most five times.
                    BetRepository.this.fetchCancelledDetails(activity, account, pageSize, page, cancelItems, list, callback, retry + 1);
                }
            }
        });
    }

    /**
     * Replaces this company's print entry with the new one, restores company id order, rebuilds
     * printItems from all companies, orders them against details and then calls callback.onStart.
     */
    private void fetchPrintData(final Activity activity, final NetAccountModel account, final LotteryServerApi.ResultCallback callback, final int retry) {
        LotteryServerApi.selectApi(account).getPrintData(activity, account, 0, new LotteryServerApi.ResultCallback<PrintDataModel>() {
            @Override
            public void onResult(PrintDataModel model) {
                super.onResult(model);
                if (BetRepository.this.shouldSkip(account)) {
                    return;
                }
                model.setNetAccountModel(account);
                Iterator<PrintDataModel> it = BetRepository.this.printData.iterator();
                while (it.hasNext()) {
                    PrintDataModel printDataModel = it.next();
                    if (printDataModel.getNetAccountModel().getCompanyId() == account.getCompanyId()) {
                        it.remove();
                    }
                }
                PrintDataModel copy = new PrintDataModel(model);
                BetRepository.this.printData.add(copy);
                Collections.sort(BetRepository.this.printData, new Comparator<PrintDataModel>() {
                    @Override
                    public int compare(PrintDataModel first, PrintDataModel second) {
                        return first.getNetAccountModel().getCompanyId() - second.getNetAccountModel().getCompanyId();
                    }
                });
                // Rebuilt from scratch so printItems holds exactly the items of the current
                // printData before sortPrintItems runs.
                BetRepository.this.printItems.clear();
                for (PrintDataModel companyData : BetRepository.this.printData) {
                    for (PrintTableItemModel printTableItemModel : companyData.getItemModels()) {
                        printTableItemModel.setNetAccountModel(companyData.getNetAccountModel());
                        BetRepository.this.printItems.add(printTableItemModel);
                    }
                }
                BetRepository.this.sortPrintItems();
                callback.onStart();
            }

            @Override
            public void onFailure(int code, String content, Throwable throwable) {
                super.onFailure(code, content, throwable);
                if (BetRepository.this.shouldSkip(account)) {
                    return;
                }
                if (retry < 5) {
                    BetRepository.this.fetchPrintData(activity, account, callback, retry + 1);
                }
            }
        });
    }

    /**
     * Adds one entry per account to the lists cleared by loadAllPrintData; on completion only
     * printData is sorted, so printItems stays in arrival order.
     */
    private void loadPrintData(final Activity activity, final NetAccountModel account, final LotteryServerApi.ResultCallback callback) {
        LotteryServerApi.selectApi(account).getPrintData(activity, account, 0, new LotteryServerApi.ResultCallback<PrintDataModel>() {
            @Override
            public void onResult(PrintDataModel model) {
                super.onResult(model);
                if (BetRepository.this.shouldSkip(account)) {
                    BetRepository.this.printLoading = true;
                    return;
                }
                model.setNetAccountModel(account);
                PrintDataModel printDataModel = new PrintDataModel(model);
                BetRepository.this.printData.add(printDataModel);
                // Passes the fresh print number so a stored number that differs is dropped along
                // with its company id.
                BetRepository.this.removePrintCompanyId(activity.getBaseContext(), String.valueOf(account.getCompanyId()), printDataModel.getNumber());
                for (PrintTableItemModel printTableItemModel : model.getItemModels()) {
                    printTableItemModel.setNetAccountModel(account);
                    BetRepository.this.printItems.add(printTableItemModel);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (BetRepository.this.shouldSkip(account)) {
                    BetRepository.this.printLoading = true;
                    return;
                }
                // Counted per account in onFinish, so the callback fires once when every account
                // has finished.
                int done = ++BetRepository.this.printDone;
                if (done == MainActivity.getAccountsForCurrentLottery().size()) {
                    Collections.sort(BetRepository.this.printData, new Comparator<PrintDataModel>() {
                        @Override
                        public int compare(PrintDataModel first, PrintDataModel second) {
                            return first.getNetAccountModel().getCompanyId() - second.getNetAccountModel().getCompanyId();
                        }
                    });
                    BetRepository.this.printLoading = true;
                    callback.onStart();
                }
            }
        });
    }

    /**
     * Stores the notice string of each account as its serial and reports once all accounts have
     * finished.
     */
    private void loadSerialNo(Context context, final NetAccountModel account, final LotteryServerApi.ResultCallback callback) {
        LotteryServerApi.selectApi(account).getNotice(context, account, new LotteryServerApi.ResultCallback<String>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (BetRepository.this.shouldSkip(account)) {
                    BetRepository.this.serialLoading = true;
                    return;
                }
                int done = ++BetRepository.this.serialDone;
                if (done == MainActivity.getAccountsForCurrentLottery().size()) {
                    BetRepository.this.serialLoading = true;
                    callback.onStart();
                }
            }

            @Override
            public void onResult(String serial) {
                super.onResult(serial);
                if (BetRepository.this.shouldSkip(account)) {
                    BetRepository.this.serialLoading = true;
                    return;
                }
                // The literal text "null" from the server is replaced by the value stored under
                // the company name, or an empty string when none is stored.
                if (serial.equals("null")) {
                    SharedPreferences sharedPreferences = SSApplication.getInstance().getSharedPreferences("SevenStar_Store", Context.MODE_PRIVATE);
                    serial = sharedPreferences.getString(account.getCompanyName(), "");
                }
                BetRepository.this.companySerials.put(account.getCompanyId(), serial);
            }
        });
    }

    /**
     * Returns a Boolean so it can serve as the Kotlin predicate of CollectionsKt.filter.
     */
    private static Boolean matchesSerialNo(String serialNo, DetailModel detailModel) {
        return Boolean.valueOf(serialNo.equals(detailModel.serialNo));
    }

    private void cancelBySerialNo(final String serialNo) {
        // matchesSerialNo calls serialNo.equals, so serialNo must not be null.
        for (DetailModel detailModel : CollectionsKt.filter(this.details, model -> matchesSerialNo(serialNo, model))) {
            detailModel.cancel();
        }
    }

    /**
     * Cancels every row whose number and bet id both match the item.
     */
    private void cancelByBetId(CancelBetItem cancelBetItem) {
        for (DetailModel detailModel : this.details) {
            if (cancelBetItem.getBetNumber().equals(detailModel.getNumber()) && cancelBetItem.getBetId().equals(detailModel.getBetId())) {
                detailModel.cancel();
            }
        }
    }

    /**
     * Replies are dropped when the repository is disabled, or when the account is not in the
     * current lottery's list (the bingo list holds sub types 5 and 22).
     */
    private boolean shouldSkip(NetAccountModel account) {
        // contains relies on NetAccountModel's equals against the current lottery's account list.
        return !this.enabled || !MainActivity.getAccountsForCurrentLottery().contains(account);
    }

    /**
     * This drops the company id from the stored list, together with its stored print number, only
     * when that number is non-empty and differs from printNumber. Otherwise nothing is written.
     */
    private void removePrintCompanyId(Context context, String companyId, String printNumber) {
        SharedPreferences sharedPreferences = SSApplication.getInstance().getSharedPreferences("SevenStar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int removedIndex = -1;
        // An empty stored value splits into one empty entry, so no id matches unless companyId is
        // empty. Example: stored "4,12", companyId "12", stored number differing from printNumber
        // removes the key and leaves "4".
        String[] ids = sharedPreferences.getString("PrintCompanyId", "").split(",");
        int i = 0;
        while (true) {
            if (i < ids.length) {
                if (companyId.equals(ids[i])) {
                    String storedNumber = sharedPreferences.getString("PrintCompanyId" + companyId, "");
                    if (!storedNumber.isEmpty() && !storedNumber.equals(printNumber)) {
                        editor.remove("PrintCompanyId" + companyId);
                        removedIndex = i;
                    }
                    // Stops at the first matching id, whether its number was removed or kept.
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        if (removedIndex != -1) {
            String keptIds = "";
            for (int j = 0; j < ids.length; j++) {
                if (removedIndex != j) {
                    if (!keptIds.isEmpty()) {
                        keptIds = keptIds + ",";
                    }
                    keptIds = keptIds + ids[j];
                }
            }
            editor.putString("PrintCompanyId", keptIds);
            editor.commit();
        }
    }
}
