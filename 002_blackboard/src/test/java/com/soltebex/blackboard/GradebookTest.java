/*
 * Drives Gradebook.updateGradebook for one student in one course and inspects what it leaves in
 * the gradebook: a hidden column named after the content item in category "BSI", and a score text
 * that records a completion time or a skip. Further tests check where the column goes on an older
 * platform version, and how Utils renames the column and looks it up for a content item.
 */
package com.soltebex.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.user.User;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.platform.gradebook2.impl.GradableItemDAO;

import org.junit.Before;
import org.junit.Test;

// gradebook completion and column title sync
public class GradebookTest {
    private Course course;
    private Content content;
    private User student;
    private CourseMembership membership;

    /**
     * Each test gets a new course, a content item titled "Midterm" and a student membership, so no
     * column exists for that content yet.
     */
    @Before
    public void seed() throws Exception {
        course = new Course();
        course.persist();
        content = new Content();
        content.setTitle("Midterm");
        content.persist();
        student = new User();
        student.setUserName("pat");
        student.persist();
        membership = new CourseMembership();
        membership.setCourseId(course.getId());
        membership.setUserId(student.getId());
        membership.setRole(CourseMembership.Role.STUDENT);
        membership.persist();
    }

    /**
     * The four-argument form passes the skipped flag; the three-argument form used in the first
     * test records a plain completion.
     */
    private boolean complete(boolean skipped) throws Exception {
        return Gradebook.updateGradebook(course.getId().toExternalString(), content.getId().toExternalString(),
                student.getId().toExternalString(), skipped);
    }

    private String grade(Lineitem column) throws Exception {
        return new ScoreDbLoader().loadByCourseMembershipIdAndLineitemId(membership.getId(), column.getId()).getGrade();
    }

    @Test
    public void completionCreatesOneHiddenColumnAndUpdatesTheScore() throws Exception {
        // Before any completion the lookup returns null rather than a column.
        assertNull(Gradebook.getColumn(course.getId().toExternalString(), content.getId().toExternalString(), false));

        assertTrue(Gradebook.updateGradebook(course.getId().toExternalString(), content.getId().toExternalString(),
                student.getId().toExternalString()));
        Lineitem column = Gradebook.getColumn(course.getId().toExternalString(), content.getId().toExternalString(), false);
        OutcomeDefinition definition = column.getOutcomeDefinition();
        assertEquals("Midterm", definition.getTitle());
        assertEquals("BSI", definition.getCategory().getTitle());
        assertFalse(definition.isVisible());
        // The plain completion grade is a timestamp text: one or two day digits, a three-letter
        // word, a four-digit year, then hours and minutes.
        assertTrue(grade(column).matches("\\d{1,2}-\\w{3}-\\d{4} \\d{2}:\\d{2}"));

        assertTrue(complete(true));
        // A second completion reuses the column instead of adding one, and the skip replaces the
        // grade with a text that starts with "SKIPPED-".
        assertEquals(1, GradableItemDAO.get().loadCourseGradebook(course.getId(), false, 0, 0).size());
        assertTrue(grade(column).startsWith("SKIPPED-"));
    }

    @Test
    public void anUnknownUserIsNotGraded() throws Exception {
        // An id with no user behind it yields false instead of an exception.
        assertFalse(Gradebook.updateGradebook(course.getId().toExternalString(), content.getId().toExternalString(), "_999999_1"));
    }

    @Test
    public void onAnOldVersionTheColumnGoesAfterTheHighestPosition() throws Exception {
        Utils.getBbVersion(); // read the host's version before it is changed below
        OutcomeDefinition existing = new OutcomeDefinition();
        existing.setCourseId(course.getId());
        existing.setPosition(7);
        existing.persist();
        // On version 9.1.5 the new column is placed one past the highest existing position, so the
        // seeded 7 gives 8; the finally restores the property for later tests.
        System.setProperty("bbconfig.version.number", "9.1.5");
        try {
            assertTrue(complete(false));
        } finally {
            System.clearProperty("bbconfig.version.number");
        }
        Lineitem column = Gradebook.getColumn(course.getId().toExternalString(), content.getId().toExternalString(), false);
        assertEquals(8, column.getOutcomeDefinition().getPosition());
    }

    @Test
    public void theColumnTitleFollowsTheContentItem() throws Exception {
        assertTrue(complete(false));
        content.setTitle("Final");
        content.persist();
        Lineitem column = Gradebook.getColumn(course.getId().toExternalString(), content.getId().toExternalString(), false);

        // The content was retitled "Final" after the column was made; checkLineItemTitle copies
        // the new title onto the column, and the column id can then be found from the content id
        // alone.
        Utils.checkLineItemTitle(content.getId(), column);

        assertEquals(column.getId(), Utils.getLineItemIdByContentId(content.getId()));
        assertEquals("Final", Gradebook.getColumn(course.getId().toExternalString(), content.getId().toExternalString(), false)
                .getOutcomeDefinition().getTitle());
    }
}
