package com.soltebex.blackboard;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.ScoreDbPersister;
import blackboard.persist.gradebook.ext.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.ext.OutcomeDefinitionScaleDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.gradebook2.impl.GradableItemDAO;
import blackboard.platform.log.LogService;
import blackboard.platform.persistence.PersistenceServiceFactory;

import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class provides methods for updating a user's grade on a column when an exam is completed by the student
 */
public class Gradebook {

    /**
     * Update's the gradebook column for the test if a column is already tied to the test or create the column if it is not already present
     *
     * @param courseId  the course id
     * @param contentId the id of the content item for the test
     * @param userId    the student's user id
     * @return true if able to successfully update the user's grade to completed, false if otherwise
     */
    public static boolean updateGradebook(String courseId, String contentId, String userId) throws PersistenceException {
        // Same as the four-argument form with inst false, so the grade is the plain completion
        // time.
        return updateGradebook(courseId, contentId, userId, false);
    }

    /**
     * Update's the gradebook column for the test if a column is already tied to the test or create the column if it is not already present
     *
     * @param courseId  the course id
     * @param contentId the id of the content item for the test
     * @param userId    the student's user id
     * @param inst      if the grade should be marked as skipped
     * @return true if able to successfully update the user's grade to completed, false if otherwise
     */
    public static boolean updateGradebook(String courseId, String contentId, String userId, boolean inst) throws PersistenceException {
        Lineitem lineitem = null;
        CourseMembership courseMembership = null;
        ScoreDbLoader scoreLoader = null;
        boolean ok = true;
        BbPersistenceManager bbPm = PersistenceServiceFactory.getInstance().getDbPersistenceManager();
        try {
            CourseDbLoader courseLoader = (CourseDbLoader) bbPm.getLoader("CourseDbLoader");
            Id id = bbPm.generateId(Course.DATA_TYPE, courseId);
            Course course = courseLoader.loadById(id);
            // Creates the column when it is missing. A null result sets ok to false, though the
            // loads below still run.
            lineitem = getColumn(courseId, contentId, true);
            ok = lineitem != null;
            CourseMembershipDbLoader courseMembershipLoader = (CourseMembershipDbLoader) bbPm.getLoader("CourseMembershipDbLoader");
            UserDbLoader userLoader = (UserDbLoader) bbPm.getLoader("UserDbLoader");
            id = bbPm.generateId(User.DATA_TYPE, userId);
            User user = userLoader.loadById(id);
            courseMembership = courseMembershipLoader.loadByCourseAndUserId(course.getId(), user.getId());
            scoreLoader = (ScoreDbLoader) bbPm.getLoader("ScoreDbLoader");
        } catch (KeyNotFoundException ex) {
            // KeyNotFoundException is a PersistenceException, so it has to be caught first. Both
            // paths log and return false.
            Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
            ok = false;
        } catch (PersistenceException ex) {
            Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
            ok = false;
        }
        if (ok) {
            //update the score value
            Score score;
            try {
                // A missing score for this membership and column is not an error; a new one is
                // built below.
                score = scoreLoader.loadByCourseMembershipIdAndLineitemId(courseMembership.getId(), lineitem.getId());
            } catch (KeyNotFoundException ex) {
                score = null;
            } catch (PersistenceException ex) {
                score = null;
            }
            if (score != null) {
                //exists so update the changed date
                score.setDateChanged();
            } else {
                //does not exist so need to set added date along with course membership and lineitem ids
                //the grade data in the score is a string data type
                score = new Score();
                score.setCourseMembershipId(courseMembership.getId());
                score.setDateAdded();
                score.setLineitemId(lineitem.getId());
            }
            // The grade is text: the current server time to the minute, in the default locale and
            // time zone, not the UTC named in Constants.
            SimpleDateFormat textFormatter = new SimpleDateFormat("d-MMM-yyyy HH:mm");
            String value = textFormatter.format(System.currentTimeMillis());
            if (inst) {
                // Only this prefix tells a skipped grade from a completed one.
                value = "SKIPPED-" + value;
            }
            score.setGrade(value);
            try {
                score.validate();
                ScoreDbPersister scorePersister = (ScoreDbPersister) bbPm.getPersister("ScoreDbPersister");
                scorePersister.persist(score);
                if (!value.equals(score.getGrade())) {
                    //the grade was not kept as given so set and store it again
                    score.setGrade(value);
                    score.validate();
                    scorePersister.persist(score);
                }
            } catch (PersistenceException ex) {
                Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
                // Any failure while storing returns false, even if the first persist already
                // stored the score.
                ok = false;
            } catch (ValidationException ex) {
                Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Get the lineitem associated with a given course and content item.  If one is not found and requested then creates the column
     *
     * @param courseId      the id of the course
     * @param contentIdStr  the external (for developers API) id of the content item associated with the column
     * @param doCreate      if a column should be created when one is not found
     * @return the lineitem
     */
    public static Lineitem getColumn(String courseId, String contentIdStr, boolean doCreate) {
        // Returns null when the column is missing and doCreate is false, and after any failure.
        // Only a KeyNotFoundException in the lookup leads on to creation. A missing content item
        // also leads there, leaving title null for the new column.
        boolean ok = true;
        String title = null;
        Id contentId = null;
        Lineitem lineitem = null;
        LineitemDbLoader lineitemLoader = null;
        LineitemDbPersister lineitemPersister = null;
        BbPersistenceManager bbPm = PersistenceServiceFactory.getInstance().getDbPersistenceManager();
        try {
            lineitemPersister = (LineitemDbPersister) bbPm.getPersister("LineitemDbPersister");
            lineitemLoader = (LineitemDbLoader) bbPm.getLoader("LineitemDbLoader");
        } catch (PersistenceException ex) {
            Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
            ok = false;
        }
        if (ok) {
            try {
                ContentDbLoader courseDocumentLoader = (ContentDbLoader) bbPm.getLoader("ContentDbLoader");
                contentId = bbPm.generateId(Content.DATA_TYPE, contentIdStr);
                // The content item's title becomes the new column's title.
                Content content = courseDocumentLoader.loadById(contentId);
                title = content.getTitle();
                Id lineitemId = Utils.getLineItemIdByContentId(contentId);
                lineitem = lineitemLoader.loadById(lineitemId);
            } catch (KeyNotFoundException ex) {
                lineitem = null;
            } catch (PersistenceException ex) {
                Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
                ok = false;
            }
            // Creation is skipped after a PersistenceException in the lookup above.
            if (ok && (lineitem == null) && doCreate) {
                try {
                    Id id = bbPm.generateId(Course.DATA_TYPE, courseId);
                    OutcomeDefinitionCategory category;
                    try {
                        OutcomeDefinitionCategoryDbLoader odcLoader = (OutcomeDefinitionCategoryDbLoader) bbPm.getLoader("OutcomeDefinitionCategoryDbLoader");
                        // There is one "BSI" category per course, found by title and shared by
                        // every column this class creates. A failed lookup leads to creating
                        // another.
                        category = odcLoader.loadByCourseIdAndTitle(id, Constants.COLUMN_CATEGORY);
                    } catch (KeyNotFoundException ex) {
                        category = null;
                    } catch (PersistenceException ex) {
                        category = null;
                    }
                    if (category == null) {
                        category = new OutcomeDefinitionCategory(Constants.COLUMN_CATEGORY); //a default value
                        category.setDescription(Constants.COLUMN_DESCRIPTION);
                        category.setCourseId(id);
                        category.setUserDefined(true);
                        category.setCalculated(false);
                        category.setDateCreated(Calendar.getInstance());
                        category.setScorable(false);
                        category.setWeight(0);
                        category.persist();
                    }
                    OutcomeDefinition od = new OutcomeDefinition();
                    od.setCourseId(id);
                    od.setCategory(category);
                    // Hidden, unscored, with zero weight and zero points, the column holds only
                    // the text grade.
                    od.setScorable(false); //gradebook column should not show as having scores
                    od.setWeight(0);//this is not calculated but represented as a string so zero out the weight
                    od.setVisible(false);
                    od.setIgnoreUnscoredAttempts(true);
                    od.setTitle(title);
                    od.setPossible(0);
                    // The position is set only when B2Context.getIsVersion(9, 1, 6) is false. The
                    // column then goes after the last one, so a highest position of 7 gives 8.
                    if (!B2Context.getIsVersion(9, 1, 6)) {
                        //place the new column after the existing ones
                        GradableItemDAO gi = GradableItemDAO.get();
                        gi.loadCourseGradebook(id, false, 0, 0);
                        int position = gi.getMaxPosition(id) + 1;
                        od.setPosition(position);
                    }
                    //Visual column build
                    try {
                        // If the "Text.title" scale is missing, the definition is neither linked
                        // to the content item nor persisted here, yet a Lineitem is still built
                        // from it below.
                        OutcomeDefinitionScaleDbLoader odsLoader = (OutcomeDefinitionScaleDbLoader) bbPm.getLoader("OutcomeDefinitionScaleDbLoader");
                        OutcomeDefinitionScale ods = odsLoader.loadByCourseIdAndTitle(id, "Text.title");
                        od.setScaleId(ods.getId());
                        od.setContentId(contentId);
                        OutcomeDefinitionDbPersister odPersister = (OutcomeDefinitionDbPersister) bbPm.getPersister("OutcomeDefinitionDbPersister");
                        odPersister.persist(od);
                    } catch (KeyNotFoundException e) {
                        //Do nothing
                    }
                    //persist a lineitem
                    lineitem = new Lineitem(od);
                    // The type is the same "BSI" text as the category.
                    lineitem.setType(Constants.COLUMN_CATEGORY);
                    lineitem.setPointsPossible(0);
                    lineitem.validate();

                    lineitemPersister.persist(lineitem);
                } catch (ValidationException ex) {
                    Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
                    ok = false;
                } catch (PersistenceException e) {
                    //ignored; the column is looked up again below
                }
                //load the newly created lineitem
                if (ok) {
                    try {
                        // Reloaded by content id so the caller gets the stored column. If it still
                        // cannot be found, the result is null.
                        Id lineitemId = Utils.getLineItemIdByContentId(contentId);
                        lineitem = lineitemLoader.loadById(lineitemId);
                    } catch (KeyNotFoundException ex) {
                        Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
                        ok = false;
                    } catch (PersistenceException ex) {
                        Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
                        ok = false;
                    }
                }
            }
        }
        if (!ok) {
            // A lineitem built before a failure is not returned.
            lineitem = null;
        }
        return lineitem;
    }
}
