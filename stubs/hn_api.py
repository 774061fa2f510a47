#!/usr/bin/env python3
"""Stand-in for the Hacker News API, on Python's standard library alone.

Serves the stories in stories.json beside it: GET /v0/topstories.json gives their ids
ranked by score, highest first; GET /v0/item/<id>.json gives that story, or null for an
id it doesn't hold. A query such as ?print=pretty is accepted and ignored.
Usage: python3 stubs/hn_api.py PORT   (listens on 127.0.0.1)
"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "stories.json")) as f:
    STORIES = {story["id"]: story for story in json.load(f)}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        item = re.fullmatch(r"/v0/item/(\d+)\.json", path)
        if path == "/v0/topstories.json":
            body = sorted(STORIES, key=lambda id: STORIES[id]["score"], reverse=True)
        elif item:
            body = STORIES.get(int(item.group(1)))
        else:
            self.send_error(404)
            return
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
