/*
 * Offers SOAP operations to create, update, read, delete and clear scheduler jobs. Each forwards
 * its inputs to a new SchedulerServiceHandler built around the injected request context and
 * returns the handler's String result unchanged. Credentials are read from SOAP headers and the
 * rest from the body. Job definitions travel as one string, whether for one job or many. The read,
 * delete and clear operations take an object type plus either a job name or a long object id, and
 * two of them also take a job type. The class keeps no per-call state, so the operations can be
 * invoked in any order.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.SchedulerServiceHandler;

/**
 * serviceName sets the published WSDL service name. Changing it changes what clients bind to.
 */
@WebService(serviceName = "SchedulerService")
public class SchedulerService
{

    /**
     * JAX-WS needs this public no-argument constructor. The context field is still unset while it
     * runs.
     */
    public SchedulerService()
    {
    }

    /**
     * Injected by the container after construction, so it is only valid inside operation methods.
     */
    @Resource
    private WebServiceContext wsctx;

    /**
     * Body element names here are capitalised (OutputFormat, JobDetails), unlike the lowercase
     * names in the other services. XML names are case-sensitive, so requests must match this
     * casing exactly.
     */
    @WebMethod(operationName = "createJob")
    public String createJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "JobDetails") String jobDetails)
    {
        return new SchedulerServiceHandler(wsctx).createJob(
                username, password, outputFormat, jobDetails);
    }
    
    /**
     * Plural form of createJob. JobsDetails holds several jobs in one string, which this method
     * does not split.
     */
    @WebMethod(operationName = "createJobs")
    public String createJobs(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "JobsDetails") String jobsDetails)
{
    return new SchedulerServiceHandler(wsctx).createJobs(
            username, password, outputFormat, jobsDetails);
}

    /**
     * Same inputs as createJob. The two differ only in which handler method receives them.
     */
    @WebMethod(operationName = "updateJob")
    public String updateJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "JobDetails") String jobDetails)
    {
        return new SchedulerServiceHandler(wsctx).updateJob(
                username, password, outputFormat, jobDetails);
    }
    
    /**
     * Same inputs as createJobs, routed to the handler's updateJobs.
     */
    @WebMethod(operationName = "updateJobs")
    public String updateJobs(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "JobsDetails") String jobsDetails)
{
    return new SchedulerServiceHandler(wsctx).updateJobs(
            username, password, outputFormat, jobsDetails);
}

    /**
     * Selects by object type and job name, both strings. getJobs takes a numeric object id in
     * place of the name.
     */
    @WebMethod(operationName = "getJob")
    public String getJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "JobName") String jobName)
    {
        return new SchedulerServiceHandler(wsctx).getJob(
                username, password, outputFormat, objectType, jobName);
    }

    /**
     * ObjectId is a primitive long, so no null ever reaches the handler.
     */
    @WebMethod(operationName = "getJobs")
    public String getJobs(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId)
    {
        return new SchedulerServiceHandler(wsctx).getJobs(
                username, password, outputFormat, objectType, objectId);
    }
    
    /**
     * Adds JobType after ObjectId. Because objectType and jobType are both Strings, swapping them
     * in the handler call would still compile.
     */
    @WebMethod(operationName = "getJobsByJobType")
    public String getJobsByJobType(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
        @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId,
        @XmlElement(required = true) @WebParam(name = "JobType") String jobType)
{
    return new SchedulerServiceHandler(wsctx).getJobsByJobType(
            username, password, outputFormat, objectType, objectId, jobType);
}

    /**
     * deleteJob, clearJobs and clearJobsByJobType mirror the three read operations.
     */
    @WebMethod(operationName = "deleteJob")
    public String deleteJob(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "JobName") String jobName)
    {
        // Passes the same five values as getJob, but to the handler's deleteJob.
        return new SchedulerServiceHandler(wsctx).deleteJob(
                username, password, outputFormat, objectType, jobName);
    }

    /**
     * Same inputs as getJobs, with the object id again a primitive long.
     */
    @WebMethod(operationName = "clearJobs")
    public String clearJobs(
            @WebParam(header = true, name = "Username") String username,
            @WebParam(header = true, name = "Password") String password,
            @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
            @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
            @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId)
    {
        return new SchedulerServiceHandler(wsctx).clearJobs(
                username, password, outputFormat, objectType, objectId);
    }
    
    /**
     * Same inputs as getJobsByJobType, in the same order.
     */
    @WebMethod(operationName = "clearJobsByJobType")
    public String clearJobsByJobType(
        @WebParam(header = true, name = "Username") String username,
        @WebParam(header = true, name = "Password") String password,
        @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
        @XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
        @XmlElement(required = true) @WebParam(name = "ObjectId") long objectId,
        @XmlElement(required = true) @WebParam(name = "JobType") String jobType)
{
    // Returns the handler's result unchanged. An exception from the handler is not caught here and
    // reaches the caller as a SOAP fault.
    return new SchedulerServiceHandler(wsctx).clearJobsByJobType(
            username, password, outputFormat, objectType, objectId, jobType);
    }
}
