/*
 * Keeps a persisted periodic job registered with JobScheduler, and uses each run of it to restart
 * IrangNotificationService when that service is not found among the running services. scheduleJob
 * is the entry point. On API 26 and above it first starts the notification service in the
 * foreground. It then looks for a pending job with jobId and replaces that job if it is not
 * persisted or its interval differs from jobIntervalMillis. onStartJob checks for the service
 * through isServiceRunning, which calls findRunningServices with a limit of one. jobId and
 * jobIntervalMillis are static and used by both scheduling and the run check, so changing either
 * changes which job is matched or whether a pending one is replaced.
 */
package com.calvemex.android.irangstory.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class IrangJobService extends JobService {

    public static int jobId = 1;
    /**
     * Twenty minutes, or 1,200,000 ms, compared exactly against the pending job's interval; any
     * change here makes the next scheduleJob call cancel and reschedule.
     */
    public static long jobIntervalMillis = TimeUnit.MINUTES.toMillis(20);
    private final Logger logger = LoggerFactory.getLogger(IrangJobService.class);

    /**
     * Keeps entries whose package matches exactly and whose class name matches ignoring case, and
     * returns as soon as limit entries are found; any exception ends the scan and returns what was
     * collected so far, possibly an empty list, never null.
     */
    private static List<ActivityManager.RunningServiceInfo> findRunningServices(ActivityManager am
        , String serviceClassName, String packageName, int limit) {

        List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();

        try {
            // Integer.MAX_VALUE asks for every running service, so none is cut off before the
            // filter below.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);

            for(int i=0; i<runningServices.size(); i++){
                ActivityManager.RunningServiceInfo service = runningServices.get(i);

                if(packageName.equals(service.service.getPackageName()) && serviceClassName.equalsIgnoreCase(service.service.getClassName())){
                    services.add(service);

                    // Compared with ==, so a limit of zero or below never stops early and every
                    // match is returned.
                    if(services.size() == limit){
                        return services;
                    }
                }
            }
        }catch (Exception e){
            /* ignore */
        }

        return services;
    }

    private static boolean isServiceRunning(ActivityManager am, String serviceClassName, String packageName){
        boolean isRunning = false;

        try{
            // A limit of one stops at the first match, which is all a yes-or-no answer needs.
            List<ActivityManager.RunningServiceInfo> services = findRunningServices(am, serviceClassName, packageName, 1);

            if(services != null && services.size() > 0){
                isRunning = true;
            }
        }catch (Exception e){
            /* ignore */
        }

        return isRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static void scheduleJob(Context context) {
        // Starting the service here shows the notification right away instead of waiting for the
        // first job run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  // >= 26
            context.startForegroundService(new Intent(context, IrangNotificationService.class));

        final Logger logger = LoggerFactory.getLogger(IrangJobService.class);
        JobInfo target = null;

        JobScheduler jobScheduler
            = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);


        try{
            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();

            // Only the first pending job with jobId is kept; other pending jobs are left
            // untouched.
            for(JobInfo job : jobs){
                if(job.getId() == jobId){
                    target = job;
                    break;
                }
            }

            // reschedule when the pending job is not persisted or has another interval
            if(target != null && (!target.isPersisted() || target.getIntervalMillis() != jobIntervalMillis)) {
                // Example: a pending job with a 15 minute interval differs from 1,200,000 ms, so
                // it is cancelled and target is cleared, which sends control into the scheduling
                // branch below.
                jobScheduler.cancel(jobId);
                logger.debug("Cancel JobSchedule : " + jobId);

                target = null;
            }

            // Also reached when no pending job had jobId, so both a first call and a stale job end
            // with one persisted 20 minute periodic job.
            if(target == null) {
                JobInfo.Builder jobBuilder
                    = new JobInfo.Builder(jobId, new ComponentName(context, IrangJobService.class));
                jobBuilder.setPeriodic(jobIntervalMillis);
                jobBuilder.setPersisted(true);

                jobScheduler.schedule(jobBuilder.build());
                logger.debug("Start JobScheduler : " + jobId);
            }

        }catch(Exception e){
            // Scheduler failures are logged and not rethrown, so callers never see an exception
            // from scheduleJob.
            logger.error(e.getMessage(), e);

        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Only the job with jobId does work; any other id is reported finished with no reschedule.
        if(params.getJobId() == jobId){
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            // On API 26 and above a missing notification service is started again in the
            // foreground; below 26 nothing is started.
            if(!isServiceRunning(activityManager, IrangNotificationService.class.getName(), this.getPackageName())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(getApplicationContext(), IrangNotificationService.class));
                }
            }

        }else {
            this.jobFinished(params, false);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the system not to reschedule this run when it is stopped early;
        // the periodic schedule itself stays in place.
        return false;
    }

}
