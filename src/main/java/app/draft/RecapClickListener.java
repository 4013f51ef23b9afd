/*
 * Handles the OK button of the recap confirmation dialog: it shows a loading dialog, reads the
 * draft title, flags rookies among the picks, builds the standings CSV, the picks CSV and the
 * league summary, then starts the background recap request. The context, draftId and draftData
 * fields are read later by RecapProgressCallback, which also gets the loading dialog so it can
 * dismiss it.
 */
package app.draft;

import android.content.Context;
import android.content.DialogInterface;

import ralvelio.model.EntryRecord;
import ralvelio.model.Player;
import app.playerdata.StatsLoader;
import base.LoadingDialog;

class RecapClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final long draftId;
    final DraftRecapUtils.DraftData draftData;

    RecapClickListener(Context context, long draftId, DraftRecapUtils.DraftData draftData) {
        this.context = context;
        this.draftId = draftId;
        this.draftData = draftData;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        String draftTitle = DraftRecapUtils.getDraftTitle(context, draftId);

        // Mark picked players whose stats entry is "2025" as rookies
        for (Object obj : draftData.pickedPlayers) {
            Player player = (Player) obj;
            if (player != null) {
                int playerId = player.playerId;
                if (playerId > 0) {
                    EntryRecord stats = StatsLoader.getStats(playerId, context);
                    if (stats != null && stats.draftYear.equals("2025")) {
                        player.rookie = true;
                    }
                }
            }
        }

        String standingsCsv = DraftRecapUtils.buildStandingsCsv(draftData.pickedPlayers, draftData.settings.teamCount,
                draftData.teamNames, draftData.settings, draftData.otherPlayers);
        int strategyCode = DraftHelper.strategyCode(draftData.settings.draftStyle);
        String playersCsv = DraftRecapUtils.buildPlayerCsv(draftData.myTeamPlayers, draftData.pickedPlayers,
                draftData.settings.teamCount, strategyCode, draftData.teamNames, draftData.settings,
                draftData.otherPlayers);
        DraftRecapUtils.requestRecap(draftTitle, DraftRecapUtils.buildSummary(draftData.settings), standingsCsv,
                playersCsv, new RecapProgressCallback(this, loadingDialog));
        // The request runs in the background, so the confirmation dialog closes at once while the
        // loading dialog stays up until the callback dismisses it.
        dialog.dismiss();
    }
}
