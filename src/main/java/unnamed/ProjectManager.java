/*
 * Keeps a process-wide table of loaded projects keyed by upper-cased name, with operations to
 * open, start, stop, release, create, copy, move, restore, delete and repair projects and their
 * files. Once the instance is constructed, it registers under "projects". Run on a thread, it
 * reads startup configuration, opens and starts each configured project, then loops forever and
 * emits every network's state when the configured interval has passed. Session ownership is
 * tracked in `projectSessions`, so a release only tears a project down when no other session holds
 * it, unless forced. File maintenance works on temp files created beside the project file:
 * transforms chain XSLT steps file to file, and repair fixes broken tags and applies two fixed
 * transforms before swapping the result in.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBundle;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.project.ProjectNameInvalidException;
import com.brinono.cgate.project.ProjectNotLoadedException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.transform.TransformException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static state is shared by every instance, so all lookups, loads and releases see one `projects`
 * table and one session binding list regardless of which object calls them.
 */
public final class ProjectManager extends CBusObject implements Runnable
{
    private static String defaultExtension;
    /**
     * Compared case-insensitively during startup loading; if this project's file fails to load, an
     * empty Project is registered under its upper-cased name instead.
     */
    private static String systemProjectName;
    /**
     * Relative path, so `new File` in applyTransform resolves it against the process working
     * directory.
     */
    private static String repairTransformPath;
    private static String tidyGroupsTransformPath;
    /**
     * Keys are upper-cased project names and values are Project objects; every add, lookup and
     * removal in this class upper-cases or normalizes the name first so entries are found
     * regardless of input case.
     */
    static Hashtable projects;
    private static Project currentProject;
    /**
     * Filled from config key "project.default" (default "system") and stored upper-cased.
     */
    private static String defaultProjectName;
    private static String unusedProjectName;
    /**
     * Whitespace-separated, upper-cased list of projects to open at startup, taken from
     * "project.start".
     */
    private static String startProjects;
    /**
     * Created lazily with argument 4 on the first startup load and then reused, so all startup
     * projects are bound to the same session.
     */
    private static ClientSession startupSession;
    /**
     * Records which client sessions hold each project; openProject binds and releaseProject
     * unbinds, and both consult it to decide whether another session still uses a project.
     */
    public static BindingList projectSessions;
    /**
     * Seconds between network-state outputs; zero or less turns the periodic output in run() off.
     */
    static int stateIntervalSeconds;

    /**
     * Field initializers run before this body, so `netStateIntervalOption` already exists when it
     * is added to the inherited property list.
     */
    public ProjectManager()
    {
        properties.add(this.netStateIntervalOption);
        ObjectRegistry.register("projects", this);
        this.eventSource.setOwner("projects", null, false);
    }

    /**
     * Never returns: after the one-time configuration read and startup load, it polls every 500 ms
     * for the rest of the thread's life.
     */
    @Override  // java.lang.Runnable
    public final void run()
    {
        ProjectManager.defaultProjectName = UnitSlot.getConfigValue("project.default", "system").toUpperCase();
        ProjectManager.startProjects = UnitSlot.getConfigValue("project.start", "").toUpperCase();

        try
        {
            // A non-numeric value such as "abc" makes parseInt throw, and the interval falls back
            // to 0, which disables state output.
            ProjectManager.stateIntervalSeconds = Integer.parseInt(UnitSlot.getConfigValue("network.state-interval", "0"));
        }
        catch(NumberFormatException numberformatexception)
        {
            ProjectManager.stateIntervalSeconds = 0;
        }

        // Startup projects are opened before the first state output, so the first pass already
        // sees their networks.
        loadStartupProjects();

        // Holds the time in milliseconds when output is next due; starting at 0 makes the first
        // pass with a positive interval emit at once.
        long l = 0L;
        do
        {
            // The interval is re-read on every pass, so a change through the parameter takes
            // effect within about 500 ms. Example: with 30 seconds at time 1000 ms, output runs
            // and the next is due at 31000 ms.
            if (ProjectManager.stateIntervalSeconds > 0)
            {
                long l1 = System.currentTimeMillis();
                if (l1 >= l)
                {
                    outputNetworkStates();
                    l = l1 + (long)ProjectManager.stateIntervalSeconds * 1000L;
                }
            }
            try
            {
                // Interrupts are swallowed, so they only cut one sleep short; the loop keeps
                // running.
                Thread.sleep(500L);
            }
            catch(InterruptedException interruptedexception) { }
        }
        while(true);
    }

    /**
     * Opens and then starts each name listed in `startProjects`. A failure to load or to start one
     * project is logged as an event and does not stop the rest.
     */
    private void loadStartupProjects()
    {
        // Only true if this runs before run() has read the configuration.
        if(ProjectManager.startProjects == null)
            return;
        if(ProjectManager.startupSession == null)
            ProjectManager.startupSession = new ClientSession(4);
        // StringTokenizer without delimiters splits on space, tab, newline, carriage return and
        // form feed, so "SYSTEM HOME" yields two projects.
        for(StringTokenizer stringtokenizer = new StringTokenizer(ProjectManager.startProjects); stringtokenizer.hasMoreTokens();)
        {
            String s = stringtokenizer.nextToken();

            String projectName = s.toUpperCase();

            try
            {
                // The reload flag is true and the already-loaded flag is false, so a project
                // already held by another session is reloaded rather than joined, and no error is
                // raised for it being loaded.
                openProject(projectName, null, ProjectManager.startupSession, true, false);
            }
            catch(ProjectException projectexception)
            {
                // Ensures the system project still has a table entry when its file cannot be
                // loaded, so the start attempt below and later lookups find it.
                if(projectName.equalsIgnoreCase(ProjectManager.systemProjectName))
                {
                    Project project = new Project(projectName);
                    projects.put(ProjectManager.systemProjectName.toUpperCase(), project);
                }
                SysEvent.logEvent(4, 861, eventSource, (new StringBuilder()).append("Unable to load project: ").append(projectName).append(" (").append(projectexception.getMessage()).append(")").toString());
            }
            // Start is tried even after a failed load; for a project without a table entry, the
            // lookup inside startProject fails and that failure is logged with event 862.
            try
            {
                startProject(projectName);
            }
            catch(ProjectException projectexception1)
            {
                SysEvent.logEvent(4, 862, eventSource, (new StringBuilder()).append("Unable to start project: ").append(projectName).append(" (").append(projectexception1.getMessage()).append(")").toString());
            }
        }
    }

    /**
     * Same load-then-start sequence as one pass of loadStartupProjects, but binds the project to
     * the caller's session instead of the shared startup session.
     */
    private void loadAndStartProject(String s, ClientSession commandcontext)
    {
        String projectName = s.toUpperCase();

        try
        {
            openProject(projectName, null, commandcontext, true, false);
        }
        catch(ProjectException projectexception)
        {
            if(projectName.equalsIgnoreCase(ProjectManager.systemProjectName))
            {
                Project project = new Project(projectName);
                projects.put(ProjectManager.systemProjectName.toUpperCase(), project);
            }
            SysEvent.logEvent(4, 861, eventSource, (new StringBuilder()).append("Unable to load project: ").append(projectName).append(" (").append(projectexception.getMessage()).append(")").toString());
        }
        try
        {
            startProject(projectName);
        }
        catch(ProjectException projectexception1)
        {
            SysEvent.logEvent(4, 862, eventSource, (new StringBuilder()).append("Unable to start project: ").append(projectName).append(" (").append(projectexception1.getMessage()).append(")").toString());
        }
    }

    /**
     * getProject normalizes the upper-cased name and throws when it is invalid or not in the
     * table, so start is only called on a registered project.
     */
    public static void startProject(String s)
            throws ProjectNameInvalidException, ProjectNotLoadedException
    {
        String s1 = s.toUpperCase();
        Project project = getProject(s1);
        if(project == null)
            throw new ProjectNameInvalidException("Project not found");
        project.start();
    }

    /**
     * With no transform file, reads the DBVersion in the project file and builds a chain of XSLT
     * steps to TagDatabase's version; otherwise uses the given file as the only step. In test mode
     * it only reports the plan. Otherwise it copies the input to a temp file, runs each step into
     * a new temp file, deletes the previous one, and finally renames the last stage onto
     * outputFile.
     */
    public static void transformProjectFile(boolean flagtest, File projectFile, File transformFile, File outputFile, CommandOutput commandoutput)
            throws TransformException
    {
        XsltTransform objectToTransform[] = null;

        if(transformFile == null)
        {
            String s3 = TagDatabase.getDbVersion();
            // readDbVersion returns null both when the file cannot be read and when no DBVersion
            // text is found; both cases are reported as a missing file.
            String s1 = readDbVersion(projectFile);
            if(s1 == null)
                throw new TransformException("Project File not found");
            logMessage(flagtest, (new StringBuilder()).append("current DBVersion is: ").append(s1).toString(), commandoutput);
            logMessage(flagtest, (new StringBuilder()).append("wanted DBVersion is: ").append(s3).toString(), commandoutput);
            // Matching versions return before any temp file is created, so outputFile is left
            // untouched.
            if(s1.equals(s3))
            {
                logMessage(flagtest, "DBVersions match, no transform required", commandoutput);
                return;
            }
            TransformRegistry transformregistry = new TransformRegistry();
            transformregistry.load(false);
            // The current version was already checked above, so only a missing wanted version can
            // still trigger this.
            if(s3 == null || s1 == null)
                throw new TransformException("Current or required version missing");
            // A null or empty chain from the registry is rejected by the check just below.
            objectToTransform = TransformRegistry.toTransformSteps(transformregistry.findTransformChain(s1, s3));
        } else
        {
            objectToTransform = new XsltTransform[1];
            // Wraps the given stylesheet as a single step; the DBVersion is not read in this
            // branch, so version matching is skipped.
            objectToTransform[0] = new XsltTransform(null, null, transformFile);
        }
        if(objectToTransform == null || objectToTransform.length == 0)
            throw new TransformException("No suitable transforms");
        logMessage(flagtest, "Calculated transform list:", commandoutput);
        for(int i = 0; i < objectToTransform.length; i++)
            logMessage(flagtest, objectToTransform[i].toString(), commandoutput);

        // Test mode ends after listing the steps, before any file is created or written.
        if(flagtest)
            return;
        if(outputFile == null)
            throw new TransformException("no output file provided for transform.");
        // j indexes the step being applied; temp1File always holds the output of the latest
        // finished stage.
        int j = 0;
        File temp1File = null;
        try
        {
            // The first stage is a UTF-8 copy, so the steps only read and write temp files and the
            // project file itself is never rewritten here.
            temp1File = createTempFile(projectFile, "transform0");
            copyFileUtf8(projectFile, temp1File);
        }
        catch(Exception exception)
        {
            throw new TransformException((new StringBuilder()).append("failed to create temporary input file: ").append(exception.getMessage()).toString());
        }
        while(j < objectToTransform.length)
        {
            File temp2File = null;
            try
            {
                // Each stage gets its own file. For HOME.xml and step 0 the prefix is the stripped
                // base name plus "_transform1_", and File.createTempFile adds digits and ".tmp".
                temp2File = createTempFile(projectFile, (new StringBuilder()).append("transform").append(String.valueOf(j + 1)).toString());
                XsltTransform xsltTransform = objectToTransform[j];
                File xsltFile = xsltTransform.xsltFile;

                try
                {
					XsltTransformer.transform(temp1File, xsltFile, temp2File, TagDatabase.encoding);
                }
                catch(TransformException transformexception1)
                {
                    // Only the first step gets the encoding retry; a failure in any later step
                    // goes to the outer catch and is reported as "transform failed".
                    if(j != 0)
                        throw transformexception1;

                    // retry the first step with the XML declaration switched to iso-8859-1
                    File tempFile = temp1File;
                    // The stage input is rewritten with its UTF-8 declaration line swapped for
                    // ISO-8859-1, the old stage file is removed, and the step is run once more; a
                    // second failure is not retried.
                    temp1File = createTempFile(projectFile, (new StringBuilder()).append("transform").append(String.valueOf(j + 1)).append("_iso8859fixed").toString());
                    convertXmlDeclaration(tempFile, temp1File);
                    tempFile.delete();
                    XsltTransformer.transform(temp1File, xsltFile, temp2File, TagDatabase.encoding);
                }
            }
            catch(Exception exception1)
            {
                throw new TransformException((new StringBuilder()).append("transform failed: ").append(exception1.getMessage()).toString());
            }
            try
            {
                // The previous stage is deleted only after the next one succeeded; the return
                // value of delete is not checked.
                temp1File.delete();
                temp1File = temp2File;
                j++;
            }
            catch(Exception exception2)
            {
                throw new TransformException((new StringBuilder()).append("transform failed: ").append(exception2.getMessage()).toString());
            }
        }

        // An existing output file that cannot be written stops the transform before anything is
        // deleted, and the finished temp file stays in place.
        if(outputFile.exists() && !outputFile.canWrite())
            throw new TransformException((new StringBuilder()).append("No write permission for output file '").append(outputFile.toString()).append("'.").toString());
        if(outputFile.exists())
        {
            if(!outputFile.delete())
                throw new TransformException((new StringBuilder()).append("Failed to delete output file '").append(outputFile.toString()).append("'.").toString());
            // System.gc() runs between the delete and the recheck; if the file still exists
            // afterwards, the transform fails instead of trying the rename.
            System.gc();
            if(outputFile.exists())
                throw new TransformException((new StringBuilder()).append("Output file '").append(outputFile.toString()).append("' still remains after deletion.").toString());
        }
        // Moves the last stage into place; if renameTo fails, that temp file is left beside the
        // project file.
        if(!temp1File.renameTo(outputFile))
            throw new TransformException((new StringBuilder()).append("Failed to rename temp file '").append(temp1File.toString()).append("' to output file '").append(outputFile.toString()).append("'.").toString());
    }

    /**
     * Creates an empty temp file in the same directory as `file`, named from its base name (after
     * stripExtension), the tag and ".tmp". File.createTempFile needs a prefix of at least three
     * characters; every caller passes a non-empty tag, so the two underscores make that hold.
     */
    private static File createTempFile(File file, String s)
            throws IOException
    {
        File parentDir = file.getParentFile();
        String s1 = file.getName();
        int i;
        String s2 = s1;
        if((i = s1.lastIndexOf(File.separator)) >= 0)
            s2 = s1.substring(i + 1);
        s2 = CBusUnitAddressSeekerBundle.stripExtension(s2);
        File file1 = File.createTempFile((new StringBuilder()).append(s2).append("_").append(s).append("_").toString(), ".tmp", parentDir);
        return file1;
    }

    /**
     * Copies text line by line using the platform default charset. println ends every line with
     * the platform separator, including a final one the source may lack.
     */
    private static void copyFileLines(File file, File file1)
            throws IOException
    {
        FileReader filereader = new FileReader(file);
        FileWriter filewriter = new FileWriter(file1);
        BufferedReader bufferedreader = new BufferedReader(filereader);
        PrintWriter printwriter = new PrintWriter(filewriter);

        String s;
        while((s = bufferedreader.readLine()) != null)
        {
            printwriter.println(s);
            printwriter.flush();
        }
        printwriter.close();
        filewriter.close();
        bufferedreader.close();
        filereader.close();
        System.gc();
    }

    /**
     * Decodes the source as UTF-8 and writes UTF-8 ("UTF8" is a charset alias Java accepts).
     * newLine() writes the platform separator, so line endings become the platform's and a final
     * newline is always written. Each line is flushed as it is written.
     */
    public static void copyFileUtf8(File file, File file1)
            throws IOException
    {
        FileInputStream fileinputstream = new FileInputStream(file);
        InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream, "UTF8");
        BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
        FileOutputStream fileoutputstream = new FileOutputStream(file1);
        OutputStreamWriter outputstreamwriter = new OutputStreamWriter(fileoutputstream, "UTF8");
        BufferedWriter bufferedwriter = new BufferedWriter(outputstreamwriter);
        String s;
        while((s = bufferedreader.readLine()) != null)
        {
            bufferedwriter.write(s);
            bufferedwriter.newLine();
            bufferedwriter.flush();
        }
        bufferedwriter.close();
        outputstreamwriter.close();
        fileoutputstream.close();
        bufferedreader.close();
        inputstreamreader.close();
        fileinputstream.close();
        System.gc();
    }

    /**
     * The result of delete is ignored; callers cannot tell whether the file is gone.
     */
    private static void deleteFile(File file)
    {
        file.delete();
        System.gc();
    }

    /**
     * Copies text in the platform default charset and replaces only lines that exactly equal the
     * lower-case UTF-8 declaration. A line such as `<?xml version="1.0" encoding="UTF-8"?>` or one
     * with leading spaces is copied unchanged, because equals is case- and whitespace-sensitive.
     */
    private static void convertXmlDeclaration(File file, File file1)
            throws IOException
    {
        BufferedReader bufferedreader = new BufferedReader(new FileReader(file));
        PrintWriter printwriter = new PrintWriter(new FileWriter(file1));
        String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        String s1 = "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>";

        String s2;
        while((s2 = bufferedreader.readLine()) != null)
        {
            if(s2.equals(s))
                printwriter.println(s1);
            else
                printwriter.println(s2);
            printwriter.flush();
        }
        printwriter.close();
        bufferedreader.close();
    }

    /**
     * In test mode each message is also queued to the client with code 199; it is always written
     * to debug, so commandoutput must not be null.
     */
    private static void logMessage(boolean flag, String s, CommandOutput commandoutput)
    {
        if(flag)
            commandoutput.queueResponse(199, s);
        commandoutput.debug(s);
    }

    /**
     * Maps the whole file, decodes it as UTF-8 and returns the trimmed text after the first tag
     * whose markup contains "DBVersion", up to the next '<'. Example: `<DBVersion> 2.1
     * </DBVersion>` gives "2.1". Because `.` does not match line breaks, the tag and its value
     * must be on one line. A missing file raises an IOException and yields null.
     */
    private static String readDbVersion(File file)
    {
        String s = null;
        try
        {
            FileInputStream fileinputstream = new FileInputStream(file);
            try
            {
                FileChannel filechannel = fileinputstream.getChannel();
                try
                {
                    MappedByteBuffer mappedbytebuffer = filechannel.map(java.nio.channels.FileChannel.MapMode.READ_ONLY, 0L, filechannel.size());
                    Charset charset = Charset.forName("UTF-8");
                    // Charset.decode replaces malformed bytes instead of throwing, so a non-UTF-8
                    // file still gets searched.
                    CharBuffer charbuffer = charset.decode(mappedbytebuffer);
                    Pattern pattern = Pattern.compile("<.*?DBVersion.*?>([^<]*)<");
                    Matcher matcher = pattern.matcher(charbuffer);
                    if(matcher.find() && matcher.group(1) != null)
                        s = matcher.group(1).trim();
                }
                finally
                {
                    filechannel.close();
                }
            }
            finally
            {
                fileinputstream.close();
            }
        }
        catch(IOException ioexception)
        {
            s = null;
        }
        return s;
    }

    /**
     * Like startProject: the name must be registered or getProject throws before stop is reached.
     */
    public static void stopProject(String s)
            throws ProjectNameInvalidException, ProjectNotLoadedException
    {
        String s1 = s.toUpperCase();
        Project project = getProject(s1);
        if(project == null)
            throw new ProjectNameInvalidException("Project not found");
        project.stop();
    }

    /**
     * s is the project name, s1 is passed to loadFromFile, flag forces a reload even when another
     * session holds the project, and flag1 makes an existing load an error. A project that is
     * already loaded is reloaded into the same object, so its table entry is kept.
     */
    public static void openProject(String s, String s1, ClientSession commandcontext, boolean flag, boolean flag1)
            throws ProjectException
    {
        // is it loaded?

        String name = s.toUpperCase();
        Project oldProject = null;
        try
        {
            // An invalid name becomes a generic ProjectException, while a name that is simply not
            // loaded is swallowed so the code below builds a new Project.
            oldProject = getProject(name);
        }
        catch(ProjectNameInvalidException invalid)
        {
            throw new ProjectException("Invalid project name");
        }
        catch(ProjectException pexc)
        {
            // ignore to allow project to load
        }

        if(oldProject != null)
        {
            // Without a reload request, a project held elsewhere is not reloaded: this session
            // joins the existing binding. With flag1 set, it still joins and then reports "already
            // loaded", so the caller stays bound despite the exception.
            if(projectSessions.isBoundByOther(oldProject, null))
            {
                if(flag)
                {
                    // we're going to reload
                }
                else
                {
                    projectSessions.bind(commandcontext, oldProject);
                    if(flag1)
                    {
                        throw new ProjectException("Project already loaded.");
                    }
                    return;
                }
            }
        }
        Project newProject = oldProject;
        if(newProject == null)
        {
            newProject = new Project(name);
        }

        if(newProject == null)
        {
            throw new ProjectException("Unable to create project");
        }

        // Startup callers pass null for s1; whatever loadFromFile throws leaves the project out of
        // the table and unbound, because registration happens after this call.
        newProject.loadFromFile(s1);

        // The project is only inserted when absent, so reloading an existing object keeps the same
        // entry.
        if(!projects.containsKey(name.toUpperCase()))
        {
            projects.put(name.toUpperCase(), newProject);
        }
        projectSessions.bind(commandcontext, newProject);

    }

    /**
     * Saves the loaded project to s1 if it is a non-blank URL; for null or whitespace-only input
     * it saves to the project's resolved file instead. A malformed URL and an I/O failure while
     * resolving the file both surface as "Invalid filename".
     */
    public static void setProjectUrl(String s, String s1)
            throws ProjectException
    {
        String s2 = s.toUpperCase();
        Project project;
        if((project = getProject(s2)) == null)
            throw new ProjectNameInvalidException("Project not found");
        java.net.URL url;
        try
        {
            if(s1 != null && s1.trim().length() > 0)
                url = new URL(s1);
            else
                url = getProjectFile(s2).toURI().toURL();
        }
        catch(Exception exception)
        {
            throw new ProjectNameInvalidException("Invalid filename");
        }
        project.saveToUrl(url);
    }

    /**
     * Forced release with no session: the project is torn down even if other sessions are bound to
     * it.
     */
    public static void unloadProject(String s)
            throws ProjectException
    {
        String name = s.toUpperCase();
        Project project;
        releaseProject(project = getProject(name), null, true, false);
    }

    /**
     * flag forces teardown despite other holders, and flag1 turns "still in use" into an exception
     * after this session has been unbound.
     */
    public static void releaseProjectByName(String s, ClientSession commandcontext, boolean flag, boolean flag1)
            throws ProjectException
    {
        String s1 = s.toUpperCase();
        Project project = getProject(s1);
        releaseProject(project, commandcontext, flag, flag1);
    }

    public static void closeProject(Project project)
            throws ProjectException
    {
        releaseProject(project, null, true, false);
    }

    /**
     * If other sessions hold the project and flag is false, only this session's binding is removed
     * and the project stays loaded. Otherwise the project is stopped, its network manager and
     * database links are dropped, its indexes are cleared, and it is removed from the table, the
     * registry and the session bindings.
     */
    private static void releaseProject(Project project, ClientSession commandcontext, boolean flag, boolean flag1)
            throws ProjectException
    {
        if(project == null)
        {
            throw new ProjectException("No project");
        }
        if(project != null && projectSessions.isBoundByOther(project, commandcontext))
        {
            if(!flag)
            {
                ProjectManager.projectSessions.unbind(commandcontext, project);
                if(flag1)
                    throw new ProjectException("Project is in use by another session.");
                return;
            }
        }
        // Stop runs while the network manager and database are still attached; they are only
        // cleared after it returns.
        project.stop();

        project.networkManager = null;
        if(project.database != null)
        {
            TagDatabase database = project.database;
            database.installation = null;
            if(database.addressIndex != null)
                database.addressIndex.clear();
            if(database.oidIndex != null)
                database.oidIndex.clear();

            if(database.tagNameIndex != null)
                database.tagNameIndex.clear();
            database.descriptorResolver = null;
        }
        project.database = null;
        // Removal uses the upper-cased projectName, the same form under which entries are
        // inserted.
        projects.remove(project.projectName.toUpperCase());
        ObjectRegistry.unregister(project);
        projectSessions.unbind(commandcontext, project);
    }

    /**
     * Copies the project's archive to s1, which is resolved under the archive directory when
     * relative, creating its parent directories first. The original project file is left in place.
     * Any failure, including I/O, becomes a ProjectException carrying only the cause's message.
     */
    public static void renameProject(String s, String s1, CommandOutput commandoutput)
            throws ProjectException
    {
        File projectFile;
        File newProjectFile;
        commandoutput.debug((new StringBuilder()).append("old filename=").append(ProjectPaths.addXmlExtension(s)).toString());
        commandoutput.debug((new StringBuilder()).append("new filename=").append(s1).toString());
        try
        {
            projectFile = getProjectFile(s);
            newProjectFile = resolveArchiveFile(s1);
            commandoutput.debug((new StringBuilder()).append("new project file=").append(newProjectFile.getAbsolutePath()).toString());
            commandoutput.debug((new StringBuilder()).append("old project file=").append(projectFile.getAbsolutePath()).toString());
            newProjectFile.getParentFile().mkdirs();
            SlotTable.copyArchive(projectFile, newProjectFile, false, "tagdb.xml");
            return;
        }
        catch(Exception exception)
        {
            throw new ProjectException(exception.getMessage());
        }
    }

    /**
     * Same copy in the other direction, from the resolved archive file onto the project file; no
     * directories are created.
     */
    public static void restoreProject(String s, String s1, CommandOutput commandoutput)
            throws ProjectException
    {
        File projectFile;
        File restoreFile;
        commandoutput.debug((new StringBuilder()).append("project filename=").append(ProjectPaths.addXmlExtension(s)).toString());
        commandoutput.debug((new StringBuilder()).append("archive filename=").append(s1).toString());
        try
        {
            projectFile = getProjectFile(s);
            restoreFile = resolveArchiveFile(s1);
            commandoutput.debug((new StringBuilder()).append("restore from file=").append(restoreFile.getAbsolutePath()).toString());
            commandoutput.debug((new StringBuilder()).append("project file=").append(projectFile.getAbsolutePath()).toString());
            SlotTable.copyArchive(restoreFile, projectFile, false, "tagdb.xml");
        }
        catch(Exception exception)
        {
            throw new ProjectException(exception.getMessage());
        }
    }

    /**
     * Refuses to copy when the destination file already exists; that ProjectException is caught
     * below and rethrown with the same message. The destination directory is created when it
     * differs from the source directory and is missing.
     */
    public static void copyProject(String s, String s1, CommandOutput commandoutput)
            throws ProjectException
    {
        commandoutput.debug((new StringBuilder()).append("old filename=").append(ProjectPaths.addXmlExtension(s)).toString());
        commandoutput.debug((new StringBuilder()).append("new filename=").append(ProjectPaths.addXmlExtension(s1)).toString());
        File oldFile;
        File newFile;
        try
        {
            oldFile = getProjectFile(s);
            newFile = getNewProjectFile(s1);
            commandoutput.debug((new StringBuilder()).append("new project file=").append(newFile.getAbsolutePath()).toString());
            commandoutput.debug((new StringBuilder()).append("old project file=").append(oldFile.getAbsolutePath()).toString());
            if(newFile.exists())
            {
                throw new ProjectException("Destination project already exists");
            }

            File oldDir = oldFile.getParentFile();
            File newDir = newFile.getParentFile();
            if(!newDir.getAbsolutePath().equals(oldDir.getAbsolutePath()))
            {
                if(!newDir.exists())
                    newDir.mkdirs();
            }
            UnitLink.copyRecursive(oldFile, newFile);
        }
        catch(Exception exception)
        {
            throw new ProjectException(exception.getMessage());
        }
    }

    /**
     * Renames the project file inside its current directory to the new file name, so only the name
     * of the new location is used. The dedicated directory is renamed only when an existing
     * project file is found, both directories resolve and their paths differ; an existing target
     * directory aborts before any rename.
     */
    public static boolean moveProject(String s, String s1, CommandOutput commandoutput)
            throws ProjectException
    {
        commandoutput.debug((new StringBuilder()).append("old filename=").append(ProjectPaths.addXmlExtension(s)).toString());
        File oldFile;
        File newFile;
        try
        {
            oldFile = getProjectFile(s);
            newFile = getNewProjectFile(s1);
            commandoutput.debug((new StringBuilder()).append("new project file=").append(newFile.getAbsolutePath()).toString());
            commandoutput.debug((new StringBuilder()).append("proj file=").append(oldFile.getAbsolutePath()).toString());
            File oldDir = oldFile.getParentFile();
            File oldDedicatedDir = findDedicatedDirectory(s, false);
            File newDedicatedDir = findDedicatedDirectory(s1, true);
            ProjectPaths paths = new ProjectPaths(getProjectDir());
            boolean dedicatedDirectoryToRename = (paths.findExistingProjectFile(paths.paths, s) != null) && (oldDedicatedDir != null && newDedicatedDir != null);
            dedicatedDirectoryToRename = dedicatedDirectoryToRename && !oldDedicatedDir.getAbsolutePath().equals(newDedicatedDir.getAbsolutePath());
            if(dedicatedDirectoryToRename && newDedicatedDir.exists())
                throw new ProjectException("A dedicated directory already exists by this name.");
            String newFileNameStr = newFile.getName();
            // The file is renamed before the directory. If the directory rename then fails, the
            // exception is thrown while the file keeps its new name.
            boolean projectRenamed = oldFile.renameTo(new File(oldDir, newFileNameStr));

            System.gc();
            if(dedicatedDirectoryToRename && !oldDedicatedDir.renameTo(newDedicatedDir))
                throw new ProjectException("The dedicated directory rename failed.");
            // Returns only the file rename result; a failed file rename returns false rather than
            // throwing.
            return projectRenamed;
        }
        catch(Exception exception)
        {
            throw new ProjectException(exception.getMessage());
        }
    }

    /**
     * Deletes just the resolved project file and returns File.delete's result, so a missing file
     * gives false rather than an error.
     */
    public static boolean deleteProject(String s, CommandOutput commandoutput)
            throws ProjectException
    {
        commandoutput.debug((new StringBuilder()).append("filename=").append(ProjectPaths.addXmlExtension(s)).toString());
        File file;
        try
        {
            file = getProjectFile(s);
            commandoutput.debug((new StringBuilder()).append("proj file=").append(file.getAbsolutePath()).toString());
            return file.delete();
        }
        catch(Exception exception)
        {
            throw new ProjectException(exception.getMessage());
        }
    }

    /**
     * Works on a UTF-8 copy of the project file: closes broken tags, then applies the repair and
     * duplicate-group transforms. Both transforms are attempted even if the first fails, and each
     * failure is reported with code 120. Only if both succeed is the original renamed to
     * "<path>.old" and replaced by the repaired copy.
     */
    public static void repairProject(String s, CommandOutput commandoutput)
            throws ProjectException, TransformException
    {
        File projectFile;
        try
        {
            projectFile = getProjectFile(s);
        }
        catch(IOException ioexception)
        {
            throw new TransformException(ioexception.getMessage());
        }
        if(projectFile == null)
            throw new TransformException("missing Project File parameter");
        File repairFile = null;
        try
        {
            repairFile = createTempFile(projectFile, "xml.repair");
            copyFileUtf8(projectFile, repairFile);
        }
        catch(Exception exception)
        {
            throw new ProjectException((new StringBuilder()).append("failed to create repair file: ").append(exception.getMessage()).toString());
        }
        try
        {
            repairXmlTags(repairFile);
            boolean flag = true;
            try
            {
                applyTransform(repairFile, repairTransformPath, commandoutput);
            }
            catch(Exception exception4)
            {
                flag = false;
                commandoutput.queueResponse(120, (new StringBuilder()).append("Repair project data failed: ").append(exception4.getMessage()).toString());
            }
            try
            {
                applyTransform(repairFile, tidyGroupsTransformPath, commandoutput);
            }
            catch(Exception exception5)
            {
                flag = false;
                commandoutput.queueResponse(120, (new StringBuilder()).append("Repair duplicate groups failed: ").append(exception5.getMessage()).toString());
            }
            // This exception is caught by the outer handler below, so the caller sees it prefixed
            // with "failed to repair project file: ".
            if(!flag)
                throw new ProjectException("at least one repair step failed.");
            try
            {
                // The backup keeps the full file name, so /p/HOME.xml becomes /p/HOME.xml.old; an
                // older backup is deleted first so the rename can take its place.
                File oldFile = new File((new StringBuilder()).append(projectFile.toURI().getPath()).append(".old").toString());
                if(oldFile.exists())
                    deleteFile(oldFile);
                projectFile.renameTo(oldFile);
            }
            catch(Exception exception6)
            {
                throw new ProjectException((new StringBuilder()).append("failed to rename original file: ").append(exception6.getMessage()).toString());
            }
            try
            {
                // The repaired content is copied, not renamed, back to the original path.
                copyFileUtf8(repairFile, projectFile);
            }
            catch(Exception exception7)
            {
                throw new ProjectException((new StringBuilder()).append("failed to replace original file: ").append(exception7.getMessage()).toString());
            }
            deleteFile(repairFile);
        }
        catch(Exception exception8)
        {
            throw new ProjectException((new StringBuilder()).append("failed to repair project file: ").append(exception8.getMessage()).toString());
        }
    }

    // closes unterminated tags: a '<' inside an open tag gets a '>' first, a stray '>' is dropped
    private static void repairXmlTags(File file)
	throws ProjectException
    {
        // Works one character at a time in TagDatabase.encoding. Example: "<a <b>c>d" becomes "<a
        // ><b>cd": the second '<' closes the open tag first, and the '>' after c has no open tag,
        // so it is dropped. A '>' in plain text is dropped the same way.
        try
        {
            FileInputStream fileinputstream = new FileInputStream(file);
            InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream, TagDatabase.encoding);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
            File temp1File = createTempFile(file, "repairedxml");
            FileOutputStream fileoutputstream = new FileOutputStream(temp1File);
            OutputStreamWriter outputstreamwriter = new OutputStreamWriter(fileoutputstream, TagDatabase.encoding);
            BufferedWriter bufferedwriter = new BufferedWriter(outputstreamwriter);
            boolean xmlTag = false;
            int i;
            while((i = bufferedreader.read()) >= 0)
            {
                char c;
                if((c = (char)i) == '<')
                {
					if(xmlTag)
					{
						bufferedwriter.append(">");
					}
					else
					{
						xmlTag = true;
					}
					bufferedwriter.append(c);
                }
                else if(c == '>')
                {
					if(xmlTag)
					{
						xmlTag = false;
						bufferedwriter.append(c);
					}
					else
					{
						xmlTag = false;
					}
                }
                else
				{
					bufferedwriter.append(c);
                }
            }
            bufferedreader.close();
            bufferedwriter.close();
            try
            {
                // The repaired text in the temp file is copied back over the input, and then the
                // temp file is removed.
                copyFileUtf8(temp1File, file);
            }
            catch(Exception exception3)
            {
                throw new ProjectException((new StringBuilder()).append("failed to replace original file: ").append(exception3.getMessage()).toString());
            }
            deleteFile(temp1File);
        }
        catch(Exception e)
        {
            throw new ProjectException(e.getMessage());
        }
    }

    /**
     * Applies one stylesheet to inputFile in place: transformProjectFile writes the result to a
     * temp file, which is then copied back over the input and deleted.
     */
    private static void applyTransform(File inputFile, String transformPath, CommandOutput commandoutput)
            throws ProjectException, TransformException
    {
        File temp1File = null;
        try
        {
            // The temp file already exists and is empty, so transformProjectFile deletes it before
            // renaming its final stage onto that path.
            temp1File = createTempFile(inputFile, "repaireddata");
        }
        catch(Exception exception1)
        {
            throw new TransformException((new StringBuilder()).append("failed to create temporary repair file: ").append(exception1.getMessage()).toString());
        }
        File transformfile;
        try
        {
            transformfile = new File(transformPath);
        }
        catch(Exception exception2)
        {
            throw new TransformException((new StringBuilder()).append("failed to access repair transform: ").append(exception2.getMessage()).toString());
        }
        transformProjectFile(false, inputFile, transformfile, temp1File, commandoutput);
        try
        {
            copyFileUtf8(temp1File, inputFile);
        }
        catch(Exception exception3)
        {
            throw new ProjectException((new StringBuilder()).append("failed to replace original file: ").append(exception3.getMessage()).toString());
        }
        try
        {
            deleteFile(temp1File);
        }
        catch(Exception exception4)
        {
            throw new ProjectException((new StringBuilder()).append("failed to delete temporary file: ").append(exception4.getMessage()).toString());
        }
    }

    /**
     * Upper-cases, removes one leading "//" and one trailing "/", then validates. Example:
     * "//home/" becomes "HOME", while "//a/b" becomes "A/B", which contains '/' and so returns
     * null. Null or empty input returns null.
     */
    public static String normalizeProjectName(String s)
    {
        String new_s = null;
        if(s != null && s.length() != 0)
        {
            new_s = new String(s.toUpperCase());
            if(new_s.startsWith("//"))
                new_s = new_s.substring(2);
            if(new_s.charAt(new_s.length() - 1) == '/')
                new_s = new_s.substring(0, new_s.length() - 1);
        }
        if(isValidName(new_s))
            return new_s;
        else
            return null;
    }
    /**
     * Stricter than normalizeProjectName: no prefix or slash stripping, and the upper-cased name
     * must also pass the 8-character rule. Example: "home2" gives "HOME2", while "myproject1" (10
     * characters) gives null.
     */
    public static String validateProjectName(String s)
    {
        String new_s = null;
        if(s != null && s.length() != 0)
        {
            new_s = new String(s.toUpperCase());
            if(isValidName(new_s) && isValidDosName(new_s))
            {
                return new_s;
            }
        }
        return null;
    }

    /**
     * Rejects null, empty, and any name containing " * / : < > ? \ space ! # = or @; all other
     * characters, including control characters, pass.
     */
    private static boolean isValidName(String s)
    {
        if(s == null)
            return false;
        if(s.length() <= 0)
            return false;
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            if(
                (c = s.charAt(i)) == '"' ||
                c == '*' ||
                c == '/' ||
                c == ':' ||
                c == '<' ||
                c == '>' ||
                c == '?' ||
                c == '\\'
               )
            {
                return false;
            }
            if(c == ' ')
            {
                return false;
            }
            if(
            	c == '!' ||
            	c == '#' ||
            	c == '=' ||
            	c == '@'
               )
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Allows 1 to 8 characters, each from space (32) up to the backquote (96). After upper-casing,
     * letters fall in that range, while '{', '|', '}', '~' and any non-ASCII character are
     * rejected.
     */
    private static boolean isValidDosName(String s)
    {
        if(s.length() <= 0)
            return false;
        if(s.length() > 8)
            return false;
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            if(
                (c = s.charAt(i)) < ' ' ||
                c > '`'
               )
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Applies the same upper-casing and slash stripping as normalizeProjectName, but returns the
     * result without checking its characters.
     */
    private static String normalizeName(String s)
    {
        if(s != null && s.length() != 0)
        {
            String s1 = new String(s.toUpperCase());
            if(s1.startsWith("//"))
                s1 = s1.substring(2);
            if(s1.charAt(s1.length() - 1) == '/')
                s1 = s1.substring(0, s1.length() - 1);
            return s1;
        } else
        {
            return null;
        }
    }

    /**
     * Never returns null: it either returns the registered project or throws, invalid-name for a
     * missing or badly formed name and not-loaded for a valid name with no table entry.
     */
    public static Project getProject(String s1)
            throws ProjectNameInvalidException, ProjectNotLoadedException
    {
        if(s1 == null || s1.isEmpty())
        {
            throw new ProjectNameInvalidException("No project specified");
        }
        String projectAddress = normalizeProjectName(s1);
        if(projectAddress == null)
        {
            throw new ProjectNameInvalidException("Invalid project name");
        }
        Project newproject;
        if((newproject = (Project)projects.get(projectAddress)) == null)
        {
            throw new ProjectNotLoadedException("Project not found");
        } else
        {
            return newproject;
        }
    }
    /**
     * Looks for an existing match across the configured project paths first, then falls back to
     * the default location for s. The resolved location is the parent of the name produced by
     * addXmlExtension, and the result is canonicalized.
     */
    public static File getProjectFile(String s)
            throws IOException
    {
        String s1 = projectBaseName(s);
        ProjectPaths paths = new ProjectPaths(getProjectDir());
        File projectFile = paths.resolveProjectFile(paths.paths, s, true, false);
        if((projectFile == null))
        {
            projectFile = paths.projectFileFor(s);
        }
        return (new File(projectFile, s1)).getCanonicalFile();
    }
    /**
     * Skips the search for an existing file and always uses the default location for s, which
     * suits a target that does not exist yet.
     */
    private static File getNewProjectFile(String s)
            throws IOException
    {
        String s1 = projectBaseName(s);
        ProjectPaths paths = new ProjectPaths(getProjectDir());
        File projectFile = paths.projectFileFor(s);

        return (new File(projectFile, s1)).getCanonicalFile();
    }
    /**
     * Relative names are placed under the archive directory. Example: "backup/HOME.zip" resolves
     * to the canonical form of tag/archived/backup/HOME.zip with default settings.
     */
    private static File resolveArchiveFile(String s)
            throws IOException
    {
        File file = new File(s);
        if(!file.isAbsolute())
        {
            file = new File(getArchiveDirectory(), s);
        }
        return file.getCanonicalFile();
    }
    /**
     * First tries to resolve an existing dedicated directory; when none is found and flag is true,
     * it resolves again without requiring existence, so a target for a rename can be named.
     */
    private static File findDedicatedDirectory(String s, boolean flag)
    {
        ProjectPaths paths = new ProjectPaths(getProjectDir());
        File file = paths.resolveProjectFile(paths.paths, s, true, true);
        if(file != null)
        {
            return file;
        }
        if(flag)
        {
            return paths.resolveProjectFile(paths.paths, s, false, true);
        } else
        {
            return null;
        }
    }
    /**
     * Splits the path setting on ';' and expands the user home in each entry. Entries without
     * %PROJECT% are skipped. For the others the placeholder is replaced by s, and the method
     * checks for the project's file inside that directory. It returns true at the first entry
     * where that file exists.
     */
    private static boolean hasProjectInPath(String s)
    {
        ProjectPaths paths = new ProjectPaths(getProjectDir());
        File projectFile = null;
        fileSystemProcessing:
        {
            String p = paths.paths;
            String ap[] = p.split(";");
            for(int i = 0; i < ap.length; i++)
            {
                String s2;
                String s3 = paths.expandUserHome((String)ap[i]);
                if(!s3.contains("%PROJECT%"))
                {
                } else
                {
                    s2 = s3.replaceAll("%PROJECT%", s);
                    projectFile = new File(s2);
                    projectFile = new File((new StringBuilder()).append(s2).append("/").append(ProjectPaths.addXmlExtension(s)).toString());
                    if(!projectFile.exists())
                    {
                        continue;
                    }
                    // Cuts the entry just after its last %PROJECT% (9 characters) to form the
                    // project directory; the result only serves as a non-null marker for the
                    // return value.
                    String s4 = s3.substring(0, s3.lastIndexOf("%PROJECT%") + 9);
                    s4 = s4.replaceAll("%PROJECT%", s);
                    projectFile = new File(s4);
                    break fileSystemProcessing;
                }
            }

            // Reached only when the loop finishes without a match, so the method reports false.
            projectFile = null;
        }
        return projectFile != null;
    }
    /**
     * With no argument, joins the canonical paths of all configured project directories with ';'.
     * Example: two directories give "C1;C2", while an empty list gives null. With an argument,
     * returns that path in canonical form.
     */
    public static String getProjectDirectoryPath(String pathStr)
            throws IOException
    {
        String result = null;
        if(pathStr == null || pathStr.isEmpty())
        {
            ProjectPaths paths = new ProjectPaths(getProjectDir());
            ArrayList dirs = paths.projects;
            for(int i = 0; i < dirs.size(); i++)
            {
                if(result != null)
                    result = (new StringBuilder()).append(result).append(";").toString();
                else
                    result = "";
                result = (new StringBuilder()).append(result).append(((File)dirs.get(i)).getCanonicalPath()).toString();
            }
        } else
        {
            result = (new File(pathStr)).getCanonicalPath();
        }
        return result;
    }
    /**
     * Returns the canonical path of the first configured project directory, or null when there is
     * none or it cannot be canonicalized.
     */
    public static String getDefaultProjectDirectory()
    {
        String canon_path;
        try
        {
            ProjectPaths paths = new ProjectPaths(getProjectDir());
            ArrayList dirs = paths.projects;
            if(dirs.size() <= 0)
                return null;

            File dir = (File)dirs.get(0);
            return dir.getCanonicalPath();
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            canon_path = null;
        }
        catch(IOException ioexception)
        {
            canon_path = null;
        }
        return canon_path;
    }
    /**
     * Returns upper-cased project names without extension, not files. "archived" (any case) lists
     * the archive directory; null or blank lists the project directory. Names are gathered from
     * files accepted by XmlFileFilter in every configured directory, invalid names are skipped,
     * and duplicates collapse to one entry. Order follows the HashMap and is not sorted.
     */
    public static ArrayList listProjectFiles(String topLevelDirPath)
    {
        String topLevelDirStr = "";
        if(topLevelDirPath != null)
        {
            if(topLevelDirPath.equalsIgnoreCase("archived"))
                topLevelDirStr = getArchiveDirectory();
            else
                topLevelDirStr = topLevelDirPath;
        }
        if(topLevelDirStr.trim().isEmpty())
            topLevelDirStr = getProjectDir();
        ProjectPaths paths = new ProjectPaths(topLevelDirStr);
        ArrayList listArray = new ArrayList();
        for(int i = 0; i < paths.projects.size(); i++)
        {
            File dir = (File)paths.projects.get(i);
            if(!dir.isDirectory())
            {
            } else
            {
                File listDir[] = dir.listFiles(new XmlFileFilter());
                for(int j = 0; j < listDir.length; j++)
                {
                    File file = listDir[j];
                    if(file.isFile())
                    {
                        listArray.add(file);
                    }
                }

            }
        }

        HashMap result = new HashMap();
        for(int i = 0; i < listArray.size(); i++)
        {
            File file1 = (File)listArray.get(i);
            String s1 = file1.getName();
            s1 = s1.toUpperCase();
            // Strips ".XML" from the end: 3 for the extension plus 1 for the dot. Example:
            // "HOME.XML" (length 8) becomes "HOME".
            s1 = s1.endsWith((new StringBuilder()).append(".").append("xml".toUpperCase()).toString()) ? s1.substring(0, s1.length() - 3 - 1) : s1;
            if(isValidName(s1) && !result.containsKey(s1))
                result.put(s1, file1);
        }

        return new ArrayList(result.keySet());
    }
    private static String projectBaseName(String projectAddress)
    {
        return ProjectPaths.addXmlExtension(projectAddress);
    }
    /**
     * Read from config on each call, so a changed "project.default.dir" is picked up without a
     * restart.
     */
    private static String getProjectDir()
    {
        return UnitSlot.getConfigValue("project.default.dir", "tag/");
    }
    public static String getEnableDir()
    {
        return "tag/app/enable/";
    }
    private static String getArchiveDirectory()
    {
        return UnitSlot.getConfigValue("project.default.archive-dir", "tag/archived");
    }

    public static String getDefaultProjectName()
    {
        return defaultProjectName;
    }
    /**
     * Returns a snapshot of the table's keys in natural String order; later loads or releases do
     * not change the array.
     */
    public static String[] getProjectNames()
    {
        TreeSet projectNames = new TreeSet(projects.keySet());
        String allNames[] = new String[(projectNames.toArray()).length];
        int x1 = 0;
        for(Object objName:projectNames.toArray())
        {
            allNames[x1++] = (String)objName;
        }
        return allNames;
    }
    /**
     * Takes a sorted snapshot of names and looks each project up again, so one released in between
     * is skipped rather than reported. The state name is indexed by the project's numeric state.
     */
    public static LoadedProject[] getProjectInfos()
    {
        Vector<LoadedProject> infoList = new Vector();
        TreeSet names = new TreeSet(projects.keySet());
        Object namesArray[] = names.toArray();
        for(int i = 0; i < namesArray.length; i++)
        {
            String name = (String)namesArray[i];
            Project project;
            if((project = (Project)projects.get(name.toUpperCase())) == null)
                continue;
            infoList.add(new LoadedProject(project.projectName, Project.stateNames[project.state]));
        }

        LoadedProject infoArray[] = new LoadedProject[infoList.size()];
        for(int i = 0; i < infoList.size(); i++)
            infoArray[i] = infoList.get(i);

        return infoArray;
    }

    /**
     * Counts, across all projects, the networks whose interfaceState is "running" in any case.
     * Released projects have a null networkManager and contribute nothing.
     */
    private static int countRunningItems()
    {
        int count = 0;
        Enumeration enumeration = projects.elements();
        while(enumeration.hasMoreElements())
        {
            Project project = (Project)enumeration.nextElement();
            int running = 0;
            if(project.networkManager != null)
            {
                Enumeration networks = project.networkManager.networks.elements();
                while(networks.hasMoreElements())
                {
                    Network2 network = (Network2)networks.nextElement();
                    if(network.interfaceState.equalsIgnoreCase("running"))
                        running++;
                }
            }
            count += running;
        }
        return count;
    }

    /**
     * Upper-cases but does not normalize or validate the name before adding it; it holds the class
     * lock, as addProject does.
     */
    public static synchronized void createProject(String s)
            throws ProjectException
    {
        String projectAddress = s.toUpperCase();
        addProject(projectAddress);
    }

    /**
     * Tries names prefix+1 through prefix+999. Example: with "tmp", "TMP1" is taken, so "TMP2" is
     * tried next. Any failure to add moves to the next number, but a name that fails validation
     * stops at once. After 999 failed attempts it throws.
     */
    public static synchronized Project createTempProject(String prefix)
            throws ProjectNameInvalidException, ProjectNotLoadedException
    {
        Project newproject = null;
        int j = 1;
        while(newproject == null)
        {
            if(j > 999)
                throw new ProjectNotLoadedException("Unable to create temporary project");

            String tempAddress = prefix.toUpperCase() + j;
            String projectAddress = normalizeProjectName(tempAddress);
            if(projectAddress == null)
                throw new ProjectNameInvalidException("Bad project name");
            try
            {
                addProject(projectAddress);
            }
            catch(ProjectException projectexception)
            {
                j++;
                continue;
            }
            if((newproject = (Project)projects.get(projectAddress.toUpperCase())) == null)
                throw new ProjectNotLoadedException("Project not found");
        }

        return newproject;
    }
    /**
     * Only adds new projects. Besides the up-front check, put's return value is checked, and a
     * displaced entry is restored before failing, so an existing project is never replaced. The
     * new project is in the table before its TagDatabase is created and attached.
     */
    private static synchronized void addProject(String projectAddress)
            throws ProjectException
    {
        Project newproject;
        if((newproject = (Project)projects.get(projectAddress)) != null)
        {
            throw new ProjectException("Project already exists");
        }

        newproject = new Project(projectAddress);
        Project oldproject;
        if((oldproject = (Project)projects.put(projectAddress, newproject)) != null)
        {
            projects.put(projectAddress, oldproject);
            throw new ProjectException("Project already exists");
        }

        TagDatabase database = new TagDatabase();
        database.eventSource = newproject.eventSource;
        database.projectAddress = newproject.projectName;
        database.createProject(newproject.projectName);
        newproject.database = database;

    }

    /**
     * Flattens every project's network list into one new list; order follows the Hashtable
     * enumeration. The add happens in the for statement's update clause.
     */
    public static List getAllItems()
    {
        List list = new ArrayList();
        for(Enumeration enumeration = projects.elements(); enumeration.hasMoreElements(); list.addAll(((Project)enumeration.nextElement()).getNetworkList()));
        return list;
    }

    /**
     * Defaults in place before run() reads the configuration; the project table and the session
     * binding list are created once, when the class loads.
     */
    static
    {
        defaultExtension = "xml";
        systemProjectName = "system";
        repairTransformPath = "transform/repair.xslt";
        tidyGroupsTransformPath = "transform/tidyduplicategroups.xslt";
        projects = new Hashtable();
        currentProject = null;
        defaultProjectName = null;
        unusedProjectName = null;
        startProjects = null;
        startupSession = null;
        projectSessions = new BindingList();
        stateIntervalSeconds = 0;
    }


    /**
     * Refreshes every network of every loaded project; a RuntimeException from one refresh is
     * ignored so the remaining networks are still refreshed.
     */
    public static void notifyAllItems(CommandOutput commandoutput)
    {
        List list = getAllItems();
        if(list.size() > 0)
        {
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                Network2 t = (Network2)iterator.next();
                try
				{
					t.refresh();
				}
				catch (RuntimeException ignored)
				{
				}
            }

        }
    }

    /**
     * Built during instance field initialization with a ProjectStateSwapTask bound to this
     * instance; its last argument, 0x7fffffff, is Integer.MAX_VALUE.
     */
    IntParameter netStateIntervalOption = new IntParameter("NetStateInterval", "The interval between network status being output as an event", 2, 3, new ProjectStateSwapTask(this), 0, 0, 0x7fffffff);

    /**
     * Reads the same static interval that run() checks on every 500 ms pass.
     */
    private static int getStateInterval()
    {
        return stateIntervalSeconds;
    }

    /**
     * Writes the static interval; run() sees the new value on its next pass, and zero or less
     * stops the output.
     */
    private static void setStateInterval(int i)
    {
        stateIntervalSeconds = i;
    }

    /**
     * Calls outputState on each network from getAllItems, skipping null entries.
     */
    private static void outputNetworkStates()
    {
        for(Iterator iterator = getAllItems().iterator(); iterator.hasNext();)
        {
            Network2 t;
            if((t = (Network2)((Network2)iterator.next())) != null)
                t.outputState();
        }

    }

    /**
     * Repeats the configuration reads from run(): names are upper-cased, and a non-integer
     * interval becomes 0.
     */
    private static void loadSettings()
    {
        defaultProjectName = UnitSlot.getConfigValue("project.default", "system").toUpperCase();
        startProjects = UnitSlot.getConfigValue("project.start", "").toUpperCase();

        try
        {
            stateIntervalSeconds = Integer.parseInt(UnitSlot.getConfigValue("network.state-interval", "0"));
        }
        catch(NumberFormatException numberformatexception)
        {
            stateIntervalSeconds = 0;
        }
    }

}
