/*
 * Builds a list of Token rows from a draft's stored GameSettings, or from defaults for a new
 * draft, and lets the user change each value in a picker dialog. On save, the tokens are turned
 * back into GameSettings through fromTokens and written as a PlayerProfile through DraftDao. The
 * tokens list is the shared state: onCreate fills it, the list adapter shows it, the Dialogs
 * pickers receive it with a row index, and save reads it. The DAO is opened in onCreate and closed
 * in onDestroy, so every database call falls between them.
 */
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
    /**
     * The static block fills this with the 21 whole numbers from -10 to 10.
     */
    private static final String[] SIGNED_OPTIONS = new String[21];
    /** Rows picked from a list: PPR, draft style, fractional points and points that may be negative. */
    private static final Map<Integer, String[]> OPTIONS = new HashMap<>();

    static {
        // Index i holds i - 10: index 0 is "-10", index 10 is "0" and index 20 is "10".
        for (int i = 0; i < SIGNED_OPTIONS.length; i++) {
            SIGNED_OPTIONS[i] = "" + (i - 10);
        }
        // Keys are token types. A type with no entry gets the plain number picker in the click
        // handler.
        OPTIONS.put(1, PPR_OPTIONS);
        OPTIONS.put(2, new String[]{"Snake", "Linear", "Stair Step", "Custom"});
        for (int type : new int[]{111, 322, 401}) {
            OPTIONS.put(type, FRACTION_OPTIONS);
        }
        for (int type : new int[]{18, 19, 26, 27, 28, 29, 30, 119}) {
            OPTIONS.put(type, SIGNED_OPTIONS);
        }
    }

    /**
     * Rows in display order. Each addToken call appends one, and the adapter, the pickers and save
     * all index into this same list.
     */
    private final List<Token> tokens = new ArrayList<>();
    /**
     * -1 marks a new, unsaved draft. save replaces it with the id of the inserted row.
     */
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

        // Defaults from GameSettings.create are used unless a draft id was passed.
        GameSettings settings = GameSettings.create();
        String title = "My Draft";
        String position = "";
        // Only an existing draft is read back. Its settings line is parsed by
        // GameSettings.fromLine, and its position is kept as text.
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

        // The order of these calls is the order of rows on screen. The type number is what OPTIONS
        // and save match a row by, not its position.
        addToken(0, "Teams", settings.teamCount);
        // The stored position is zero-based text, shown one-based with 0 meaning none: a stored
        // "2" shows as 3, and an empty string shows as 0.
        addToken(DRAFT_POSITION, "Your draft position (0 = none)", position.isEmpty() ? 0 : Integer.parseInt(position) + 1);
        addToken(221, "Rounds", settings.roundCount);
        addToken(1, "Points per reception", settings.getPointsPerReception());
        addToken(2, "Draft style", settings.draftStyle);
        addToken(3, "QB", settings.qbSlots);
        addToken(4, "RB", settings.rbSlots);
        addToken(5, "WR", settings.wrSlots);
        addToken(6, "TE", settings.teSlots);
        addToken(7, "Flex (RB/WR)", settings.rbWrFlexSlots);
        addToken(8, "Flex (RB/WR/TE)", settings.rbWrTeFlexSlots);
        addToken(9, "Flex (WR/TE)", settings.wrTeFlexSlots);
        addToken(101, "Superflex (QB/RB/WR/TE)", settings.superflexSlots);
        addToken(10, "K", settings.kSlots);
        addToken(11, "DEF", settings.defSlots);
        addToken(324, "DL", settings.dlSlots);
        addToken(325, "LB", settings.lbSlots);
        addToken(326, "DB", settings.dbSlots);
        addToken(510, "IDP Flex (DL/LB/DB)", settings.idpFlexSlots);
        addToken(15, "Passing yards per point", settings.getPassYardsPerPoint());
        addToken(12, "Points per passing TD", settings.passTdPoints);
        addToken(322, "Points per completion", settings.completionPoints);
        addToken(18, "Points per interception thrown", settings.getInterceptionThrownPoints());
        addToken(16, "Rushing/receiving yards per point", settings.getReceivingYardsPerPoint());
        addToken(13, "Points per rushing TD", settings.getRushTdPoints());
        addToken(111, "Points per rushing attempt", settings.rushAttemptPoints);
        addToken(14, "Points per receiving or return TD", settings.getReceivingTdPoints());
        addToken(19, "Points per fumble lost", settings.getFumbleLostPoints());
        addToken(102, "QB/RB/WR/TE bonus, tier 1", settings.bonusTier1);
        addToken(103, "QB/RB/WR/TE bonus, tier 2", settings.bonusTier2);
        addToken(104, "QB/RB/WR/TE bonus, tier 3", settings.bonusTier3);
        addToken(105, "RB bonus, tier 1", settings.rbBonusTier1);
        addToken(106, "RB bonus, tier 2", settings.rbBonusTier2);
        addToken(107, "RB bonus, tier 3", settings.rbBonusTier3);
        addToken(108, "QB/WR/TE bonus, tier 1", settings.qbWrTeBonusTier1);
        addToken(109, "QB/WR/TE bonus, tier 2", settings.qbWrTeBonusTier2);
        addToken(110, "QB/WR/TE bonus, tier 3", settings.qbWrTeBonusTier3);
        addToken(114, "K: field goal 0-19 yards", settings.getFieldGoal0To19Points());
        addToken(115, "K: field goal 20-29 yards", settings.getFieldGoal20To29Points());
        addToken(116, "K: field goal 30-39 yards", settings.getFieldGoal30To39Points());
        addToken(117, "K: field goal 40-49 yards", settings.getFieldGoal40To49Points());
        addToken(118, "K: field goal 50+ yards", settings.getFieldGoal50PlusPoints());
        addToken(119, "K: field goal missed", settings.getFieldGoalMissedPoints());
        addToken(112, "K: extra point", settings.getExtraPointPoints());
        addToken(20, "DEF: sack", settings.getDefSackPoints());
        addToken(21, "DEF: interception", settings.getDefInterceptionPoints());
        addToken(22, "DEF: fumble recovery", settings.getDefFumbleRecoveryPoints());
        addToken(23, "DEF: touchdown", settings.getDefTouchdownPoints());
        addToken(26, "DEF: 7-13 points allowed", settings.getDefPointsAllowed7To13());
        addToken(27, "DEF: 14-20 points allowed", settings.getDefPointsAllowed14To20());
        addToken(28, "DEF: 21-27 points allowed", settings.getDefPointsAllowed21To27());
        addToken(29, "DEF: 28-34 points allowed", settings.getDefPointsAllowed28To34());
        addToken(30, "DEF: 35+ points allowed", settings.getDefPointsAllowed35Plus());
        addToken(400, "IDP: solo tackle", settings.idpSoloTacklePoints);
        addToken(401, "IDP: assisted tackle", settings.idpAssistedTacklePoints);
        addToken(402, "IDP: sack", settings.idpSackPoints);
        addToken(405, "IDP: interception", settings.idpInterceptionPoints);
        addToken(404, "IDP: forced fumble", settings.idpForcedFumblePoints);
        addToken(406, "IDP: pass defended", settings.idpPassDefendedPoints);
        addToken(407, "IDP: touchdown", settings.idpTouchdownPoints);

        ListView list = findViewById(R.id.settingsList);
        // ArrayAdapter first fills R.id.label with Token.toString. The override then writes the
        // label and value fields, so rows don't depend on toString.
        list.setAdapter(new ArrayAdapter<Token>(this, R.layout.setup_row, R.id.label, tokens) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.label)).setText(tokens.get(position).tokenLabel);
                ((TextView) row.findViewById(R.id.value)).setText(tokens.get(position).tokenValue);
                return row;
            }
        });
        // Types listed in OPTIONS get a picker limited to those strings; all other types get the
        // plain number picker. Both pickers are handed the row's value view, the token list and
        // the row index.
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
            // Team name setup takes a draft id, which exists only after the first save.
            if (draftId == -1) {
                Toast.makeText(this, "Save the draft first to name its teams.", Toast.LENGTH_SHORT).show();
            } else {
                Navigator.openTeamNameSetup(this, draftId);
            }
        });
        findViewById(R.id.teamNameGenerator).setOnClickListener(v -> Navigator.openTeamNameGenerator(this));
        findViewById(R.id.saveButton).setOnClickListener(v -> save());
    }

    /**
     * Every value, whatever its type, is kept as String.valueOf text: 0.5 becomes "0.5". save and
     * the pickers therefore work on strings.
     */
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
        // A blank or whitespace-only name falls back to "My Draft".
        profile.setTitle(name.isEmpty() ? "My Draft" : name);
        profile.setPreRankings("");
        // Rebuilds the settings from the edited tokens. The draft-position row is read separately
        // below.
        profile.setSettings(GameSettings.fromTokens(tokens));
        int position = 0;
        // Finds the draft-position row by its type. Its value must parse as an int, or parseInt
        // throws.
        for (Token token : tokens) {
            if (token.tokenType == DRAFT_POSITION) {
                position = Integer.parseInt(token.tokenValue);
            }
        }
        // Converts back to zero-based text and drops values outside 1 to teamCount. With 10 teams,
        // 3 is saved as "2", while 12 or 0 is saved as an empty string.
        profile.setMyPosition(position > 0 && position <= profile.getSettings().teamCount ? "" + (position - 1) : "");
        // Taken before the insert, because insertDraft overwrites draftId, which would make a new
        // draft look like an existing one below.
        boolean isNew = draftId == -1;
        if (isNew) {
            draftId = dao.insertDraft(profile);
        } else {
            dao.updateDraftInfo(draftId, profile);
        }
        // A new draft made for a mock draft is returned to the caller as a result. An edited mock
        // draft opens MockDraftActivity, and any other draft opens through Navigator. All three
        // paths then finish.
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
        // Pairs with dao.open in onCreate.
        dao.close();
        super.onDestroy();
    }
}
