package com.melvalor.draft;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.joshclemm.android.ralvelio.R;

import app.draft.Dialogs;
import app.draft.Navigator;
import base.BaseActivity;
import draft.DraftDao;
import ralvelio.model.GameSettings;
import ralvelio.model.PlayerProfile;
import ralvelio.model.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a draft or edits a draft's league settings (extra "draftID"; "comingFromMockDraft" when
 * it belongs to a mock draft). A new draft for a mock returns its id as "draftId" instead of
 * opening it.
 */
public class DetailedSetupActivity extends BaseActivity {
    /** Token type of the draft position row; GameSettings skips it. */
    private static final int DRAFT_POSITION = -1;
    private static final String[] PPR_OPTIONS = {"0.0", "0.5", "1.0"};

    private final List<Token> tokens = new ArrayList<>();
    private long draftId;
    private boolean comingFromMockDraft;
    private EditText nameEdit;
    private DraftDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_setup);
        draftId = getIntent().getLongExtra("draftID", -1);
        comingFromMockDraft = getIntent().getBooleanExtra("comingFromMockDraft", false);
        dao = new DraftDao(this);
        dao.open();

        GameSettings settings = GameSettings.create();
        String title = "My Draft";
        String position = "";
        if (draftId != -1) {
            Cursor cursor = dao.getDraft(draftId);
            title = cursor.getString(cursor.getColumnIndex("title"));
            settings = GameSettings.fromLine(cursor.getString(cursor.getColumnIndex("settings")));
            position = cursor.getString(cursor.getColumnIndex("myposition"));
            cursor.close();
        }
        setTitle(draftId == -1 ? "New Draft" : "Edit Draft");
        nameEdit = findViewById(R.id.draftName);
        nameEdit.setText(title);

        addToken(0, "Teams", settings.boardCols);
        addToken(DRAFT_POSITION, "Your draft position (0 = none)", position.isEmpty() ? 0 : Integer.parseInt(position) + 1);
        addToken(221, "Rounds", settings.boardRows);
        addToken(1, "Points per reception", settings.getDifficulty());
        addToken(3, "QB", settings.gameMode);
        addToken(4, "RB", settings.foodCount);
        addToken(5, "WR", settings.wallCount);
        addToken(6, "TE", settings.speedLevel);
        addToken(7, "Flex (RB/WR/TE)", settings.startDelay);
        addToken(101, "Superflex (QB/RB/WR/TE)", settings.variant);
        addToken(10, "K", settings.growthRate);
        addToken(11, "DEF", settings.shrinkRate);
        addToken(12, "Points per passing TD", settings.startLength);
        addToken(15, "Passing yards per point", settings.pixelHeight);
        addToken(13, "Points per rushing TD", settings.tailLength);
        addToken(14, "Points per receiving TD", settings.headSize);
        addToken(16, "Rushing/receiving yards per point", settings.pixelWidth);

        ListView list = findViewById(R.id.settingsList);
        list.setAdapter(new ArrayAdapter<Token>(this, R.layout.setup_row, R.id.label, tokens) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.label)).setText(tokens.get(position).tokenLabel);
                ((TextView) row.findViewById(R.id.value)).setText(tokens.get(position).tokenValue);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, pos, id) -> {
            TextView value = view.findViewById(R.id.value);
            if (tokens.get(pos).tokenType == 1) {
                Dialogs.showNumberPickerWithOptions(this, value, tokens, pos, true, PPR_OPTIONS);
            } else {
                Dialogs.showNumberPicker(this, value, tokens, pos, true);
            }
        });
        findViewById(R.id.teamNamesButton).setOnClickListener(v -> {
            if (draftId == -1) {
                Toast.makeText(this, "Save the draft first to name its teams.", Toast.LENGTH_SHORT).show();
            } else {
                Navigator.openTeamNameSetup(this, draftId);
            }
        });
        findViewById(R.id.teamNameGenerator).setOnClickListener(v -> Navigator.openTeamNameGenerator(this));
        findViewById(R.id.saveButton).setOnClickListener(v -> save());
    }

    private void addToken(int type, String label, Object value) {
        Token token = new Token();
        token.tokenType = type;
        token.tokenLabel = label;
        token.tokenValue = String.valueOf(value);
        tokens.add(token);
    }

    private void save() {
        PlayerProfile profile = new PlayerProfile();
        String name = nameEdit.getText().toString().trim();
        profile.setDisplayName(name.isEmpty() ? "My Draft" : name);
        profile.setTitle("");
        profile.setSettings(GameSettings.fromTokens(tokens));
        int position = 0;
        for (Token token : tokens) {
            if (token.tokenType == DRAFT_POSITION) {
                position = Integer.parseInt(token.tokenValue);
            }
        }
        profile.setNickname(position > 0 && position <= profile.getSettings().boardCols ? "" + (position - 1) : "");
        boolean isNew = draftId == -1;
        if (isNew) {
            draftId = dao.insertDraft(profile);
        } else {
            dao.updateDraftInfo(draftId, profile);
        }
        if (comingFromMockDraft && isNew) {
            setResult(RESULT_OK, new Intent().putExtra("draftId", draftId));
        } else if (comingFromMockDraft) {
            startActivity(new Intent(this, MockDraftActivity.class).putExtra("draftID", draftId));
        } else {
            Navigator.openDraft(this, draftId);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        dao.close();
        super.onDestroy();
    }
}
