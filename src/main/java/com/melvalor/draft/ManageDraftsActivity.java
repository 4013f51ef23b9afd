/*
 * Lists saved drafts of one kind, mock or regular as chosen by isMockDraft, in a main list and a
 * collapsible older-drafts list, and lets the user start, open, edit, delete, reset, copy, export,
 * import and recap drafts. onResume reads every draft row from DraftDao, filters them, splits them
 * into draftsList and olderDrafts, and refreshes the two DraftListAdapter instances that wrap
 * those same lists. onCreateContextMenu records which list was long-pressed in
 * contextMenuOnOlderList, and onContextItemSelected uses that flag and the header offset to find
 * the DraftItem before acting on it. Export uploads a draft over HTTP in ExportDraftTask and shows
 * the returned code, while ImportDraftTask downloads a draft by code, imports it and reloads the
 * lists.
 */
package com.melvalor.draft;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.draft.Analytics;
import app.draft.Dialogs;
import app.draft.DraftExporter;
import app.draft.DraftRecapUtils;
import app.draft.Navigator;
import app.draft.ViewUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.joshclemm.android.ralvelio.R;

import draft.DraftDao;

import ralvelio.model.GameSettings;

import base.BaseActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ManageDraftsActivity
extends BaseActivity
implements AdapterView.OnItemClickListener {
    /**
     * Adapter over draftsList for the main list; it wraps the same ArrayList, so onResume refills
     * that list in place and then only needs notifyDataSetChanged.
     */
    private DraftListAdapter draftsAdapter;
    /**
     * Adapter over olderDrafts for the collapsible section, filled the same way as the main one.
     */
    private DraftListAdapter olderDraftsAdapter;
    /**
     * Kept from onCreateOptionsMenu so both async tasks can show and hide the refresh indicator;
     * it stays null until the options menu has been created.
     */
    private Menu optionsMenu;
    private View olderDraftsHeader;
    private TextView olderDraftsHeaderText;
    private ListView olderDraftsListView;
    private View olderDraftsDisclaimer;
    /**
     * Whether getView starts the bar animation; it starts true and is only ever set to false, in
     * onContextMenuClosed, so bars stop animating after the first context menu closes.
     */
    private boolean animateRows = true;
    /**
     * Whether the older section is open; onCreate sets it to false, and tapping the header text
     * flips it.
     */
    private boolean olderDraftsExpanded = false;
    /**
     * Drafts not before the cutoff in onResume; main-list positions index into it once the header
     * offset is removed.
     */
    ArrayList draftsList;
    ArrayList olderDrafts;
    /**
     * Set in onCreateContextMenu so onContextItemSelected reads the menu position against the
     * right adapter; cleared after each selection.
     */
    private boolean contextMenuOnOlderList;

    /*
     * Uploads the draft as a multipart form file; returns the generated code on success, else null.
     */
    public static String uploadDraft(Context context, long draftId, boolean report) throws IOException {
        // The DAO is opened only for the export, so the network upload below runs with the
        // database already closed.
        DraftDao draftDao = new DraftDao(context);
        draftDao.open();
        String draftText = draftDao.exportDraft(draftId, false, false);
        draftDao.close();
        // The random UUID is both the code returned to the caller and part of the file name, e.g.
        // draft_<uuid>.txt; ImportDraftTask fetches draft_<code>.txt, so the two must keep the
        // same pattern.
        String code = UUID.randomUUID().toString();
        String fileName = "draft_" + code + ".txt";
        // The report flag only picks the target script; the request body is the same either way.
        String uploadUrl = report ? "https://www.draftsite.example/cgi-bin/report_draft.php" : "https://www.draftsite.example/cgi-bin/upload_draft.php";
        // String.getBytes encodes the text with the platform default charset.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(draftText.getBytes());
        HttpURLConnection connection = (HttpURLConnection)new URL(uploadUrl).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "Keep-Alive");
        // The boundary declared here must match the one written before and after the file part
        // below, or the server cannot split the body.
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        // Body layout: opening boundary line, the part header naming the file, a blank line, the
        // raw text bytes, CRLF, then the closing boundary ending in --.
        outputStream.writeBytes("--" + "*****" + "\r\n");
        outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + fileName + "\"\r\n");
        outputStream.writeBytes("\r\n");
        // The buffer holds the bytes left to read, capped at 0x100000. For a 300-byte export,
        // bufferSize is 300, read returns 300 and all 300 are written, available drops to 0, the
        // next read asks for 0 bytes and returns 0, and the loop ends. An empty export gives a
        // zero-length buffer, so the loop body never runs.
        int bufferSize = Math.min(((InputStream)byteArrayInputStream).available(), 0x100000);
        byte[] buffer = new byte[bufferSize];
        for (int bytesRead = ((InputStream)byteArrayInputStream).read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = ((InputStream)byteArrayInputStream).read(buffer, 0, bufferSize)) {
            outputStream.write(buffer, 0, bufferSize);
            // Recomputing from available() shrinks the last chunk to what remains, so text longer
            // than the cap goes out as full chunks followed by one shorter chunk.
            bufferSize = Math.min(((InputStream)byteArrayInputStream).available(), 0x100000);
        }
        outputStream.writeBytes("\r\n");
        outputStream.writeBytes("--" + "*****" + "--" + "\r\n");
        // getResponseCode sends the request and waits for the status; the reply's first line and
        // the status are only printed to standard output.
        int responseCode = connection.getResponseCode();
        InputStreamReader inputStreamReader = new InputStreamReader((InputStream)connection.getContent());
        BufferedReader reader = new BufferedReader(inputStreamReader);
        System.out.println(reader.readLine());
        System.out.println(responseCode);
        ((InputStream)byteArrayInputStream).close();
        outputStream.flush();
        outputStream.close();
        // Only status 200 returns the code; any other status that gets this far returns null,
        // which ExportDraftTask reports with its generic message.
        if (responseCode == 200) {
            return code;
        }
        return null;
    }

    private Animation createScaleAnimation(long duration) {
        // The x scale grows from 0 to 1 while y stays at 1, so the bar widens from its left edge;
        // fill-after keeps the full-size end state instead of snapping back.
        Animation animation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        return animation;
    }

    private void animateView(View view, long duration) {
        // Each call builds a new Animation, so every bound row gets its own grow-in.
        view.startAnimation(this.createScaleAnimation(duration));
    }

    /**
     * Hook choosing which kind of draft this screen shows; it drives the row filter in onResume,
     * the header text, the menu title and the flag passed to the setup screen. Here it returns
     * false.
     */
    protected boolean isMockDraft() {
        return false;
    }

    public void startNewDraft() {
        Navigator.openNewDetailedSetup(this);
    }

    /**
     * Finishing this activity after opening the draft removes the list from the back stack, so
     * back from the draft does not return here.
     */
    public void resumeDraft(long draftId) {
        Navigator.openDraft(this, draftId);
        this.finish();
    }

    /**
     * While true, the main list has a create-new header at position 0 and every draft row sits one
     * position above its index in draftsList.
     */
    protected boolean hasNewDraftHeader() {
        return true;
    }

    /**
     * Maps the menu position back to a DraftItem and runs the action whose item id was added in
     * onCreateContextMenu. The older list has no header, so its position is used directly; the
     * main list subtracts one when the header is present, e.g. position 3 becomes index 2.
     * Position 0 of the main list never reaches this point, because onCreateContextMenu adds no
     * items for it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = ((AdapterView.AdapterContextMenuInfo)menuItem.getMenuInfo()).position;
        DraftItem draftItem;
        if (this.contextMenuOnOlderList) {
            draftItem = (DraftItem)this.olderDraftsAdapter.getItem(position);
        } else {
            int index = this.hasNewDraftHeader() ? position - 1 : position;
            draftItem = (DraftItem)this.draftsAdapter.getItem(index);
        }
        switch (menuItem.getItemId()) {
            default: 
                break;
            case 0: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Resume");
                this.resumeDraft(draftItem.draftId);
                break;
            }
            case 1: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Edit Settings");
                Navigator.openDetailedSetup(this, draftItem.draftId, this.isMockDraft());
                break;
            }
            case 2: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Edit Rankings");
                Navigator.openEditPreRankings(this, draftItem.draftId);
                break;
            }
            case 3: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Delete");
                // Deletion waits for confirmation; only the positive button touches the database.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
                builder.setIcon(17301543);
                builder.setMessage("Warning, deleted draft cannot be undone");
                builder.setPositiveButton(17039370, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DraftDao draftDao = new DraftDao(ManageDraftsActivity.this);
                        draftDao.open();
                        // On success onResume is called directly to reload both lists; on failure
                        // the lists stay as they were and a toast explains.
                        if (draftDao.deleteDraft(draftItem.draftId)) {
                            ManageDraftsActivity.this.onResume();
                        } else {
                            Analytics.logEvent("Errors", "Type", "Delete failed");
                            Toast.makeText(ManageDraftsActivity.this, "Error: Could not delete draft", Toast.LENGTH_SHORT).show();
                        }
                        draftDao.close();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton(17039360, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
            }
            case 4: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Reset");
                // Same confirm-then-act flow as delete, but resetDraft keeps the draft row, which
                // is then reloaded with its new drafted count.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
                builder.setIcon(17301543);
                builder.setMessage("Warning, drafted players will reset and cannot be undone");
                builder.setPositiveButton(17039370, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DraftDao draftDao = new DraftDao(ManageDraftsActivity.this);
                        draftDao.open();
                        if (draftDao.resetDraft(draftItem.draftId)) {
                            ManageDraftsActivity.this.onResume();
                        } else {
                            Analytics.logEvent("Errors", "Type", "Reset failed");
                            Toast.makeText(ManageDraftsActivity.this, "Error: Could not reset draft", Toast.LENGTH_SHORT).show();
                        }
                        draftDao.close();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton(17039360, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
            }
            case 5: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Copy");
                DraftDao draftDao = new DraftDao(this);
                draftDao.open();
                // Copies by exporting the draft to text and importing that text as a new draft; an
                // id above 0 counts as success, and 0 or a negative id as failure.
                long copyId = draftDao.importDraft(draftDao.exportDraft(draftItem.draftId, true, false));
                draftDao.close();
                if (copyId > 0L) {
                    Toast.makeText(this, "Copy successful", Toast.LENGTH_SHORT).show();
                    this.onResume();
                    break;
                }
                Analytics.logEvent("Errors", "Type", "Copy failed");
                Toast.makeText(this, "Could not copy - unknown reason", Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Export");
                // The upload runs off the main thread in ExportDraftTask, which shows the
                // resulting code when it finishes.
                new ExportDraftTask(draftItem.draftId).execute(new Void[0]);
                break;
            }
            case 7: {
                Analytics.logEvent("Manage Drafts", "Menu Item", "Email rankings");
                DraftExporter.exportRankings(this, draftItem.draftId);
                break;
            }
            case 8: {
                Analytics.logEvent("Draft Recap Report", "Menu Item", "Draft Recap Report");
                // Last case in the switch, so no break is needed.
                DraftRecapUtils.showRecapPrompt(this, draftItem.draftId);
            }
        }
        // Cleared after every selection so a later menu on the main list is not read against the
        // older adapter; onCreateContextMenu sets it again each time.
        this.contextMenuOnOlderList = false;
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        // Redraws the main rows without replaying the bar animation; because animateRows is never
        // set back to true, later refreshes skip the animation as well.
        this.animateRows = false;
        this.draftsAdapter.notifyDataSetChanged();
        super.onContextMenuClosed(menu);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_manage);
        // Both lists are registered for context menus below, so a long press on either one reaches
        // onCreateContextMenu.
        ListView listView = (ListView)this.findViewById(16908298);
        this.olderDraftsListView = (ListView)this.findViewById(R.id.listOlderDrafts);
        this.olderDraftsExpanded = false;
        // The older list starts hidden to match olderDraftsExpanded being false.
        this.olderDraftsListView.setVisibility(View.GONE);
        listView.setEmptyView(this.findViewById(16908292));
        this.registerForContextMenu(listView);
        this.registerForContextMenu(this.olderDraftsListView);
        this.olderDraftsHeader = this.findViewById(R.id.olderDraftsHeader);
        this.olderDraftsHeaderText = (TextView)this.findViewById(R.id.olderDraftsHeaderTextView);
        this.olderDraftsDisclaimer = this.findViewById(R.id.olderDraftsDisclaimer);
        this.olderDraftsHeaderText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Flips the section state and shows or hides the older list and its disclaimer
                // together; the arrow in the header text shows which state is current.
                ManageDraftsActivity.this.olderDraftsExpanded = !ManageDraftsActivity.this.olderDraftsExpanded;
                ManageDraftsActivity.this.olderDraftsHeaderText.setText(ManageDraftsActivity.this.olderDraftsExpanded ? "Older Drafts  \u25bc" : "Older Drafts  \u25b6");
                ManageDraftsActivity.this.olderDraftsListView.setVisibility(ManageDraftsActivity.this.olderDraftsExpanded ? 0 : 8);
                ManageDraftsActivity.this.olderDraftsDisclaimer.setVisibility(ManageDraftsActivity.this.olderDraftsExpanded ? 0 : 8);
            }
        });
        if (this.hasNewDraftHeader()) {
            // The header goes in at position 0 and shifts every draft row by one, which the click
            // and menu handlers undo by subtracting one.
            View view = this.getLayoutInflater().inflate(R.layout.list_draft_row_header, null);
            if (this.isMockDraft()) {
                ((TextView)view.findViewById(R.id.toptext)).setText("+ Create new mock draft");
            } else {
                ((TextView)view.findViewById(R.id.toptext)).setText("+ Create new draft");
            }
            listView.addHeaderView(view);
        }
        this.draftsList = new ArrayList();
        this.olderDrafts = new ArrayList();
        // The adapters wrap draftsList and olderDrafts themselves rather than copies, which is why
        // onResume can clear and refill the lists and then just notify.
        this.draftsAdapter = new DraftListAdapter(this, R.layout.list_draft_row, this.draftsList);
        listView.setAdapter(this.draftsAdapter);
        // The comparator puts the later modified date first by comparing the second item's date to
        // the first's.
        this.draftsAdapter.sort(new Comparator<DraftItem>(){

            public int compareItems(DraftItem draftItem, DraftItem draftItem2) {
                return draftItem2.modifiedDate.compareTo(draftItem.modifiedDate);
            }

            @Override
            public int compare(DraftItem draftItem, DraftItem draftItem2) {
                return this.compareItems(draftItem, draftItem2);
            }
        });
        this.olderDraftsAdapter = new DraftListAdapter(this, R.layout.list_draft_row_older, this.olderDrafts);
        this.olderDraftsListView.setAdapter(this.olderDraftsAdapter);
        // Same newest-first comparator for the older list.
        this.olderDraftsAdapter.sort(new Comparator<DraftItem>(){

            public int compareItems(DraftItem draftItem, DraftItem draftItem2) {
                return draftItem2.modifiedDate.compareTo(draftItem.modifiedDate);
            }

            @Override
            public int compare(DraftItem draftItem, DraftItem draftItem2) {
                return this.compareItems(draftItem, draftItem2);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                if (ManageDraftsActivity.this.hasNewDraftHeader()) {
                    position = position - 1;
                }
                if (position == -1) {
                    ManageDraftsActivity.this.startNewDraft();
                } else {
                    DraftItem draftItem = (DraftItem)ManageDraftsActivity.this.draftsList.get(position);
                    ManageDraftsActivity.this.resumeDraft(draftItem.draftId);
                }
            }
        });
        this.olderDraftsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // The older list has no header, so its positions index olderDrafts directly.
                DraftItem draftItem = (DraftItem)ManageDraftsActivity.this.olderDrafts.get(position);
                ManageDraftsActivity.this.resumeDraft(draftItem.draftId);
            }
        });
    }

    /**
     * Builds the same nine-item menu for both lists and records which list it came from; item ids
     * 0 to 8 are the case labels in onContextItemSelected, so adding or reordering items means
     * changing both.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The "new draft" header row of the main list holds no draft, so it gets no menu.
        if (view != this.olderDraftsListView && this.hasNewDraftHeader() && ((AdapterView.AdapterContextMenuInfo)contextMenuInfo).position == 0) {
            return;
        }
        if (this.isMockDraft()) {
            contextMenu.setHeaderTitle("Mock Draft Menu");
        } else {
            contextMenu.setHeaderTitle("Draft Menu");
        }
        if (view == this.olderDraftsListView) {
            // Read back in onContextItemSelected to pick olderDraftsAdapter and skip the header
            // offset.
            this.contextMenuOnOlderList = true;
        } else {
            this.contextMenuOnOlderList = false;
        }
        contextMenu.add(0, 0, 0, "Resume");
        contextMenu.add(0, 1, 1, "Edit Settings");
        contextMenu.add(0, 2, 2, "Edit Personal Rankings");
        contextMenu.add(0, 3, 3, "Delete");
        contextMenu.add(0, 4, 4, "Reset");
        contextMenu.add(0, 5, 5, "Copy");
        contextMenu.add(0, 6, 6, "Export Draft to Another Device");
        contextMenu.add(0, 7, 7, "Email / Export Rankings");
        contextMenu.add(0, 8, 8, "Create / View Draft Recap");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.manage_draft_menu, menu);
        // Stored so the export and import tasks can toggle the refresh indicator in this menu.
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (this.hasNewDraftHeader()) {
            position = position - 1;
        }
        if (position == -1) {
            this.startNewDraft();
        } else {
            DraftItem draftItem = (DraftItem)this.draftsList.get(position);
            this.resumeDraft(draftItem.draftId);
        }
    }

    public void onNewDraft(View view) {
        this.startNewDraft();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332) {
            this.finish();
        } else if (menuItem.getItemId() == R.id.menuTips) {
            Analytics.logEvent("Manage Drafts", "Menu", "Tips");
            Dialogs.showTipsDialog(this,  "This screen shows all drafts sorted by last modified date.", "You can modify many aspects of any draft by clicking menu icon or long-pressing any row.",  "Options include edit draft settings, edit pre-rankings, resume draft, reset drafted players, delete draft, or export draft so you can import it on another device.",  "The bars show draft progress: players actually drafted by the number of total players required to be drafted");
        } else if (menuItem.getItemId() == R.id.menuImportDraft) {
            Analytics.logEvent("Manage Drafts", "Menu", "Import");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
            View view = this.getLayoutInflater().inflate(R.layout.import_dialog, null);
            final EditText editText = (EditText)view.findViewById(R.id.code);
            builder.setView(view);
            builder.setPositiveButton(this.getString(17039370), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Editable text = editText.getText();
                    // Blank or whitespace-only input does nothing; the check trims the text, but
                    // the code is passed on exactly as typed.
                    if (text != null && text.toString().trim().length() > 0) {
                        // params[0] is the folder and params[1] the code; ImportDraftTask builds
                        // the URL from them in that order.
                        String[] params = new String[]{"uploads", text.toString()};
                        new ImportDraftTask().execute(params);
                    }
                }
            });
            builder.setNegativeButton(this.getString(17039360), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else if (menuItem.getItemId() == 1001) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_RalveLio_AlertDialog);
            View view = this.getLayoutInflater().inflate(R.layout.import_dialog, null);
            final EditText editText = (EditText)view.findViewById(R.id.code);
            builder.setView(view);
            builder.setPositiveButton(this.getString(17039370), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Editable text = editText.getText();
                    if (text != null && text.toString().trim().length() > 0) {
                        // Same dialog as the import item, but downloads from the reports25 folder
                        // instead of uploads.
                        String[] params = new String[]{"reports25", text.toString()};
                        new ImportDraftTask().execute(params);
                    }
                }
            });
            builder.setNegativeButton(this.getString(17039360), new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Clearing first keeps repeated calls from duplicating rows, since both lists are refilled
        // in place.
        this.draftsList.clear();
        this.olderDrafts.clear();
        // Drafts last modified before today's date in 2021 are listed as older drafts
        Calendar calendar = Calendar.getInstance();
        calendar.set(1, 2021);
        DraftDao draftDao = new DraftDao(this);
        draftDao.open();
        Cursor cursor = draftDao.getDrafts();
        // moveToFirst fails on an empty cursor, so with no drafts both lists stay empty and the
        // older header is hidden.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                DraftItem draftItem;
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long modified = cursor.getLong(cursor.getColumnIndex("modified"));
                long created = cursor.getLong(cursor.getColumnIndex("created"));
                String prerank = cursor.getString(cursor.getColumnIndex("prerank"));
                String draftStats = cursor.getString(cursor.getColumnIndex("draftstats"));
                String settings = cursor.getString(cursor.getColumnIndex("settings"));
                String mockSpeed = cursor.getString(cursor.getColumnIndex("mockspeed"));
                // A non-empty mockspeed marks the row as a mock draft.
                boolean isMock = mockSpeed != null && !mockSpeed.isEmpty();
                // Rows missing a title, stats or settings are skipped, and a row is kept only when
                // its mock flag equals isMockDraft(), so each screen shows a single kind.
                if (title != null && draftStats != null && settings != null && (this.isMockDraft() && isMock || !this.isMockDraft() && !isMock)) {
                    draftItem = new DraftItem();
                    draftItem.draftId = id;
                    draftItem.title = title;
                    draftItem.modifiedDate = new Date(modified);
                    draftItem.createdDate = new Date(created);
                    boolean hasPrerank = prerank != null && prerank.length() > 0;
                    draftItem.hasPrerankings = hasPrerank;
                    // The first comma-separated field of draftstats is the drafted count, e.g.
                    // "45,3" gives 45; an empty string counts as 0.
                    int count = draftStats.equals("") ? 0 : Integer.parseInt(draftStats.split(",")[0]);
                    draftItem.draftedCount = count;
                    draftItem.totalPlayers = GameSettings.fromLine(settings).totalPicks;
                    // Clamped to totalPicks so the bar never passes full width, e.g. 190 drafted
                    // of 180 shows 180 / 180.
                    count = Math.min(draftItem.draftedCount, draftItem.totalPlayers);
                    draftItem.draftedCount = count;
                    // Progress is the drafted fraction, e.g. 45 of 180 gives 0.25. With none
                    // drafted it is 0.02, so a sliver of bar still shows, and this branch also
                    // covers a totalPicks of 0, where the clamp leaves the count at 0 and no
                    // division happens.
                    if (draftItem.draftedCount > 0) {
                        draftItem.progress = (double)draftItem.draftedCount / (double)draftItem.totalPlayers;
                    } else {
                        draftItem.progress = 0.02;
                    }
                    // A date strictly before the cutoff goes to the older list; an equal or later
                    // date stays in the main list.
                    if (draftItem.modifiedDate.before(calendar.getTime())) {
                        this.olderDrafts.add(draftItem);
                    } else {
                        this.draftsList.add(draftItem);
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        draftDao.close();
        this.draftsAdapter.notifyDataSetChanged();
        this.olderDraftsAdapter.notifyDataSetChanged();
        // The older header is hidden when there are no older drafts; the older list's own
        // visibility is only changed while the section is expanded, so a collapsed section stays
        // collapsed.
        this.olderDraftsHeader.setVisibility(this.olderDrafts.isEmpty() ? 8 : 0);
        if (this.olderDraftsExpanded) {
            this.olderDraftsListView.setVisibility(this.olderDrafts.isEmpty() ? 8 : 0);
        }
        super.onResume();
    }

    public void showMenu(View view) {
        // Called from each row's overflow button to open the draft menu without a long press.
        this.openContextMenu(view);
    }

    /**
     * Row model built in onResume; draftedCount is already clamped to totalPlayers, so progress
     * stays within 0 to 1, with 0.02 used when nothing is drafted.
     */
    public class DraftItem {
        public int totalPlayers;
        public double progress;
        public String title;
        public Date modifiedDate;
        public Date createdDate;
        public boolean hasPrerankings;
        public long draftId;
        public int draftedCount;
    }

    /**
     * Runs uploadDraft off the main thread; onPreExecute shows the refresh indicator, and
     * onPostExecute hides it and shows either the code dialog or a toast.
     */
    private class ExportDraftTask
    extends AsyncTask<Void, Void, String> {
        private long draftId;
        private String errorMessage;

        public ExportDraftTask(long draftId) {
            this.draftId = draftId;
        }

        @Override
        protected String doInBackground(Void ... voids) {
            try {
                return ManageDraftsActivity.uploadDraft(ManageDraftsActivity.this, this.draftId, false);
            }
            catch (Exception e) {
                e.printStackTrace();
                this.errorMessage = "Encountered problems uploading draft to server. Try again later.";
                return null;
            }
        }

        @Override
        protected void onPostExecute(String code) {
            ViewUtils.setRefreshVisible(ManageDraftsActivity.this.optionsMenu, false);
            if (code != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ManageDraftsActivity.this, R.style.Theme_RalveLio_AlertDialog);
                // The code shown here is the UUID from uploadDraft, which the other device enters
                // in the import dialog.
                View view = ManageDraftsActivity.this.getLayoutInflater().inflate(R.layout.export_success_dialog, null);
                ((TextView)view.findViewById(R.id.code)).setText(code);
                builder.setTitle("Export successful");
                builder.setIcon(ViewUtils.tintDrawableFromResources(ManageDraftsActivity.this, R.drawable.ic_check_circle_black_24dp, R.color.punk_green));
                builder.setView(view);
                builder.setPositiveButton(17039370, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            } else {
                // A null code with no stored message means the server answered with a status other
                // than 200.
                if (this.errorMessage == null) {
                    this.errorMessage = "Encountered problems uploading draft. Try again later.";
                }
                Analytics.logEvent("Errors", "Type", "Export failed");
                Toast.makeText(ManageDraftsActivity.this, this.errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            ViewUtils.setRefreshVisible(ManageDraftsActivity.this.optionsMenu, true);
        }
    }

    /**
     * Downloads draft text by folder and code, imports it as a new draft, and reports the result
     * on the main thread.
     */
    private class ImportDraftTask
    extends AsyncTask<String, Void, Boolean> {
        private String errorMessage;

        @Override
        protected Boolean doInBackground(String ... params) {
            try {
                // The path ends in draft_<code>.txt, the same file name pattern uploadDraft gives
                // the uploaded text.
                String url = "https://www.draftsite.example/android/ralvelio/" + params[0] + "/draft_" + params[1] + ".txt";
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Lines are rejoined with \n, so any \r\n endings become \n and non-empty text
                // always ends in a newline.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
                DraftDao draftDao = new DraftDao(ManageDraftsActivity.this);
                draftDao.open();
                long draftId = draftDao.importDraft(stringBuilder.toString());
                draftDao.close();
                // An id above 0 means the text was imported as a new draft; anything else becomes
                // a plain failure message.
                if (draftId > 0L) return true;
                this.errorMessage = "Import failed";
                return false;
            }
            catch (FileNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                this.errorMessage = "Import failed: Could not find draft under code " + params[1];
                return false;
            }
            catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                this.errorMessage = "Import failed";
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            ViewUtils.setRefreshVisible(ManageDraftsActivity.this.optionsMenu, false);
            // doInBackground returns a non-null Boolean on each path shown, so unboxing here does
            // not see null; a successful import reloads the lists so the new draft appears.
            if (success.booleanValue()) {
                Toast.makeText(ManageDraftsActivity.this, "Import successful!", Toast.LENGTH_SHORT).show();
                ManageDraftsActivity.this.onResume();
            } else if (this.errorMessage != null) {
                Analytics.logEvent("Errors", "Type", "Import failed");
                Toast.makeText(ManageDraftsActivity.this, this.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            ViewUtils.setRefreshVisible(ManageDraftsActivity.this.optionsMenu, true);
        }
    }

    /**
     * Renders DraftItem rows for either list from the layout id it is given, reusing inflated rows
     * through RowViewHolder.
     */
    public class DraftListAdapter
    extends ArrayAdapter {
        private LayoutInflater inflater;
        private int layoutResId;

        public DraftListAdapter(Context context, int layoutResId, List list) {
            super(context, layoutResId, list);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = layoutResId;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            RowViewHolder rowViewHolder;
            // A new row looks up its views once and stores them in the tag, and recycled rows read
            // them back, so both row layouts must contain all these ids.
            if (view == null) {
                view = this.inflater.inflate(this.layoutResId, null);
                rowViewHolder = new RowViewHolder();
                rowViewHolder.titleText = (TextView)view.findViewById(R.id.toptext);
                rowViewHolder.modifiedText = (TextView)view.findViewById(R.id.bottom_text);
                rowViewHolder.createdText = (TextView)view.findViewById(R.id.bottom_text2);
                rowViewHolder.progressText = (TextView)view.findViewById(R.id.bottom_text3b);
                rowViewHolder.expandIcon = (ImageButton)view.findViewById(R.id.expandableIcon);
                // A focusable button inside a row would keep the ListView row itself from taking
                // clicks, so focus is turned off.
                rowViewHolder.expandIcon.setFocusable(false);
                rowViewHolder.barColor = view.findViewById(R.id.bar_color);
                rowViewHolder.barBase = view.findViewById(R.id.bar_base);
                view.setTag((Object)rowViewHolder);
            } else {
                rowViewHolder = (RowViewHolder)view.getTag();
            }
            DraftItem draftItem = (DraftItem)this.getItem(position);
            rowViewHolder.titleText.setText(draftItem.title);
            // Modified time is shown relative to now at minute resolution; created time is shown
            // as a locale date followed by a locale time.
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(draftItem.modifiedDate.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
            rowViewHolder.modifiedText.setText(relativeTime);
            rowViewHolder.createdText.setText(DateFormat.getDateFormat(ManageDraftsActivity.this).format(draftItem.createdDate) + " " + DateFormat.getTimeFormat(ManageDraftsActivity.this).format(draftItem.createdDate));
            rowViewHolder.progressText.setText("Number Drafted: " + draftItem.draftedCount + " / " + draftItem.totalPlayers);
            rowViewHolder.expandIcon.setImageResource(R.drawable.ic_overflow);
            // A fresh listener is set on every bind, so a recycled row's button never keeps an
            // earlier handler.
            rowViewHolder.expandIcon.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    ManageDraftsActivity.this.showMenu(view);
                }
            });
            // Bar width is the base width times progress, e.g. a base of 200 px at 0.25 gives 50
            // px; it reads the base's layout width, so the base needs a fixed width in the row
            // layout.
            int width = rowViewHolder.barBase.getLayoutParams().width;
            rowViewHolder.barColor.getLayoutParams().width = (int)((double)width * draftItem.progress);
            rowViewHolder.barColor.requestLayout();
            // While animateRows is true, the grow-in replays on every bind, including when a
            // recycled row scrolls back into view.
            if (ManageDraftsActivity.this.animateRows) {
                ManageDraftsActivity.this.animateView(rowViewHolder.barColor, 800L);
            }
            return view;
        }

        /**
         * Holds one row's views so getView does not repeat findViewById for recycled rows.
         */
        class RowViewHolder {
            public View barBase;
            TextView modifiedText;
            TextView createdText;
            TextView progressText;
            public View barColor;
            ImageButton expandIcon;
            TextView titleText;
        }

    }

}
