#!/usr/bin/env python3
"""Stand-in for the conversation server of api.fbApi: python3 stubs/server.py CONVERSATION.json [PORT]

Serves that file's conversation, read on each request: GET /messages, the newest 20 messages with
the friend; /messages?before=ID, the 20 that end with ID; /video/ID, {"source": URL}; any other
path, a file from stubs/. A value starting with / (but a text) is answered as a URL here.
"""
import json
import os
import sys
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE = 20


class Handler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=os.path.dirname(os.path.abspath(__file__)), **kwargs)

    def do_GET(self):
        url = urlparse(self.path)
        with open(sys.argv[1]) as f:
            conversation = json.load(f)
        messages = conversation['messages']
        try:
            if url.path == '/messages':
                before = parse_qs(url.query).get('before')
                end = [m['id'] for m in messages].index(before[0]) + 1 if before else len(messages)
                self.answer({'friend': conversation['friend'], 'messages': messages[max(0, end - PAGE):end]})
            elif url.path.startswith('/video/'):
                self.answer({'source': next(m['source'] for m in messages if m['id'] == url.path[7:])})
            else:
                super().do_GET()
        except (ValueError, StopIteration):
            self.send_error(404)

    def answer(self, data):
        body = json.dumps(self.local(data)).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def local(self, value, key=None):
        if isinstance(value, dict):
            return {k: self.local(v, k) for k, v in value.items()}
        if isinstance(value, list):
            return [self.local(v) for v in value]
        if isinstance(value, str) and value.startswith('/') and key != 'text':
            return 'http://' + self.headers['Host'] + value
        return value

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[2]) if len(sys.argv) > 2 else 8089), Handler).serve_forever()
