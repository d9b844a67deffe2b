package subject;

import com.module.subject.cache.SubjectStats;

/**
 * Click reports of the com.app.sub list pages, sent as subject click events.
 */
public class SubjectReporter {

    public static void reportClick(String subjectCode, String subSubjectCode, int template, String subjectName, String position,
                                   String buttonInfo, String linkType, String linkValue, String title, String sid, String alg, String biz) {
        SubjectStats.reportSubjectClick(subjectCode, subSubjectCode, String.valueOf(template), subjectName, position,
                buttonInfo, linkType, linkValue, title, sid, alg, biz);
    }
}
