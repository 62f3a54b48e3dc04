/*
 * A job that starts the launcher when it is not running. It acts only on the job whose id equals
 * jobId.
 */
package com.belnonia.android.acm.launcher;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.O)
public class ACMJobService extends JobService {
    /**
     * Public and mutable. onStartJob compares each job's id against it, and jobs with any other id
     * are finished without work.
     */
    public static int jobId = 4096;
    /**
     * Twenty minutes, that is 1,200,000 ms.
     */
    public static long jobIntervalMillis = TimeUnit.MINUTES.toMillis(20);
    private final Logger logger = LoggerFactory.getLogger(ACMJobService.class);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (jobParameters.getJobId() == jobId) {
            try {
                if (!AcmLauncher.getInstance().isRunning(getApplicationContext())) {
                    AcmLauncher.getInstance().start(getApplicationContext());
                }
                // The work ran synchronously, so the job is finished here without asking for a
                // reschedule, even though onStartJob returns true.
                jobFinished(jobParameters, false);
            } catch (Exception e) {
                // A failed launcher check or start is logged and the job still finishes, so it
                // never stays open.
                this.logger.error(e.getMessage(), e);
                jobFinished(jobParameters, false);
            }
        } else {
            jobFinished(jobParameters, false);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
