/*
 * Configures the shared packed-tags settings screen for job titles by supplying the
 * JobTitlesSettings view model, a log tag and the job-title instructions string; everything else
 * comes from SettingsPackedTagsFragment.
 */
package com.renrarex.online.settings.moreSettings.jobTitles;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.settings.moreSettings.base.SettingsPackedTagsFragment;

import settings6.JobTitlesSettings;

public class SettingsJobTitlesFragment extends SettingsPackedTagsFragment<JobTitlesSettings> {

    @Override
    protected String getLogTag() {
        return "SettingsJobTitlesFragment";
    }

    @Override
    protected Class<JobTitlesSettings> getViewModelClass() {
        return JobTitlesSettings.class;
    }

    @Override
    protected int getInstructionsRes() {
        return R.string.settings_job_titles_instructions;
    }
}
