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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates a draft or edits a draft's league settings (extra "draftID"; "comingFromMockDraft" when
 * it belongs to a mock draft). A new draft for a mock returns its id as "draftId" instead of
 * opening it.
 */
public class DetailedSetupActivity extends BaseActivity {
    /** Token type of the draft position row; GameSettings skips it. */
    private static final int DRAFT_POSITION = -1;
    private static final String[] PPR_OPTIONS = {"0.0", "0.5", "1.0"};
    private static final String[] FRACTION_OPTIONS = {"0.0", "0.05", "0.1", "0.25", "0.5", "0.75", "1.0"};
    private static final String[] SIGNED_OPTIONS = new String[21];
    /** Rows picked from a list: PPR, draft style, fractional points and points that may be negative. */
    private static final Map<Integer, String[]> OPTIONS = new HashMap<>();

    static {
        for (int i = 0; i < SIGNED_OPTIONS.length; i++) {
            SIGNED_OPTIONS[i] = "" + (i - 10);
        }
        OPTIONS.put(1, PPR_OPTIONS);
        OPTIONS.put(2, new String[]{"Snake", "Linear", "Stair Step", "Custom"});
        for (int type : new int[]{111, 322, 401}) {
            OPTIONS.put(type, FRACTION_OPTIONS);
        }
        for (int type : new int[]{18, 19, 26, 27, 28, 29, 30, 119}) {
            OPTIONS.put(type, SIGNED_OPTIONS);
        }
    }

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
        addToken(2, "Draft style", settings.playerName);
        addToken(3, "QB", settings.gameMode);
        addToken(4, "RB", settings.foodCount);
        addToken(5, "WR", settings.wallCount);
        addToken(6, "TE", settings.speedLevel);
        addToken(7, "Flex (RB/WR)", settings.startDelay);
        addToken(8, "Flex (RB/WR/TE)", settings.bonusCount);
        addToken(9, "Flex (WR/TE)", settings.bonusDelay);
        addToken(101, "Superflex (QB/RB/WR/TE)", settings.variant);
        addToken(10, "K", settings.growthRate);
        addToken(11, "DEF", settings.shrinkRate);
        addToken(324, "DL", settings.bonusWeightA);
        addToken(325, "LB", settings.bonusWeightB);
        addToken(326, "DB", settings.bonusWeightC);
        addToken(510, "IDP Flex (DL/LB/DB)", settings.ruleFlags);
        addToken(15, "Passing yards per point", settings.getBoardHeight());
        addToken(12, "Points per passing TD", settings.startLength);
        addToken(322, "Points per completion", settings.offsetFloatQ);
        addToken(18, "Points per interception thrown", settings.getOffsetX());
        addToken(16, "Rushing/receiving yards per point", settings.getPixelWidth());
        addToken(13, "Points per rushing TD", settings.getTailLength());
        addToken(111, "Points per rushing attempt", settings.speedFactor);
        addToken(14, "Points per receiving or return TD", settings.getHeadSize());
        addToken(19, "Points per fumble lost", settings.getTileSize());
        addToken(102, "QB/RB/WR/TE bonus, tier 1", settings.rewardA);
        addToken(103, "QB/RB/WR/TE bonus, tier 2", settings.rewardB);
        addToken(104, "QB/RB/WR/TE bonus, tier 3", settings.rewardC);
        addToken(105, "RB bonus, tier 1", settings.rewardD);
        addToken(106, "RB bonus, tier 2", settings.rewardE);
        addToken(107, "RB bonus, tier 3", settings.rewardF);
        addToken(108, "QB/WR/TE bonus, tier 1", settings.rewardG);
        addToken(109, "QB/WR/TE bonus, tier 2", settings.rewardH);
        addToken(110, "QB/WR/TE bonus, tier 3", settings.rewardI);
        addToken(114, "K: field goal 0-19 yards", settings.getHazardMin());
        addToken(115, "K: field goal 20-29 yards", settings.getHazardMax());
        addToken(116, "K: field goal 30-39 yards", settings.getHazardStep());
        addToken(117, "K: field goal 40-49 yards", settings.getHazardGroup());
        addToken(118, "K: field goal 50+ yards", settings.getHazardSpan());
        addToken(119, "K: field goal missed", settings.getHazardLimit());
        addToken(112, "K: extra point", settings.getBonusStart());
        addToken(20, "DEF: sack", settings.getTurnCount());
        addToken(21, "DEF: interception", settings.getMaxTurns());
        addToken(22, "DEF: fumble recovery", settings.getStepsOfTwo());
        addToken(23, "DEF: touchdown", settings.getDashCost());
        addToken(26, "DEF: 7-13 points allowed", settings.getMoveTicks());
        addToken(27, "DEF: 14-20 points allowed", settings.getTurnTicks());
        addToken(28, "DEF: 21-27 points allowed", settings.getPauseTicks());
        addToken(29, "DEF: 28-34 points allowed", settings.getGravityStep());
        addToken(30, "DEF: 35+ points allowed", settings.getWrapMargin());
        addToken(400, "IDP: solo tackle", settings.speedBoost);
        addToken(401, "IDP: assisted tackle", settings.speedScale);
        addToken(402, "IDP: sack", settings.cornerStyle);
        addToken(405, "IDP: interception", settings.headStyle);
        addToken(404, "IDP: forced fumble", settings.tailStyle);
        addToken(406, "IDP: pass defended", settings.colorSet);
        addToken(407, "IDP: touchdown", settings.soundSet);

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
            String[] options = OPTIONS.get(tokens.get(pos).tokenType);
            if (options != null) {
                Dialogs.showNumberPickerWithOptions(this, value, tokens, pos, true, options);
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
