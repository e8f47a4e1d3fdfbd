/*
 * Removes old error log entries on a schedule. Once a day, clear asks clearLog to drop entries
 * older than five days; clearLog can also be called with any day count.
 */
package com.vallania.task;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.vallania.entity.SysLogErrorEntity;
import com.vallania.service.SysLogErrorService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class Task {

    private static final Logger log = LoggerFactory.getLogger(Task.class);

    @Resource
    private SysLogErrorService sysLogErrorService;

    /**
     * The cron expression fires every day at 02:30:00.
     */
    @Scheduled(cron = "0 30 2 * * ?")
    public void clear() throws Exception {
        log.info("-----每天早上两点半定时任务执行-----");

        // 清除5天前的错误日志
        clearLog(5);
    }

    /**
     * The cutoff is now minus dayNum days. For example, a run at 02:30 with dayNum 5 deletes
     * entries with creater_date up to 02:30 five days earlier. The delete is skipped when no entry
     * matches.
     */
    public void clearLog(Integer dayNum) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-dayNum);
        Date time = calendar.getTime();

        List<SysLogErrorEntity> list = sysLogErrorService.list(new QueryWrapper<SysLogErrorEntity>().le("creater_date", time));

        if(ObjectUtil.isNotEmpty(list)){
            List<String> ids = list.stream().map(e -> e.getId()).collect(Collectors.toList());
            sysLogErrorService.deleteBatchIds(ids);
        }
    }
}
